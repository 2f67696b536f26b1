package presenter

import app.view.BannerLoadView
import com.ralvemex.miaoquplaylet.net.ApiClient

/**
 * Pages of one category's dramas for MovieFragment's grid.
 */
class MoviePresenter : BasePresenter<BannerLoadView>() {

    /** pageNum starts from 1; a page shorter than pageSize is the last one. */
    fun loadVideoList(type: Int, pageNum: Int, pageSize: Int) {
        request({ ApiClient.videoList(type, pageNum, pageSize) }) { showBanners(it) }
    }
}
