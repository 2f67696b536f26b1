/*
 * Callbacks that VideoPresenter posts on the main thread, one per backend result. Only the index
 * load and cancel-collect have a failure callback, since only those calls pass onFailure.
 */
package mvpview

import app.view.BaseView
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean

/**
 * The player's callbacks from VideoPresenter.
 */
interface IVideoView : BaseView {
    fun showLoading()
    fun hideLoading()
    fun onVideoIndex(indexList: IndexList)
    fun onVideoIndexFailed()
    fun onEpisodesUnlocked(indexList: IndexList)
    fun onCollectSuccess()
    fun onCancelCollectSuccess()
    fun onCancelCollectFailed()
    fun onNineShow(data: NineShowBean)
}
