package app.view

import com.ralvemex.miaoquplaylet.mvp.model.BannerList

/**
 * Update screen contract: banners plus failure, empty, refresh, success and end-of-load signals.
 */
interface UpdateView: BaseView {
    fun onLoadFailed()
    fun onLoadEmpty()
    fun onRefreshComplete()
    fun onLoadSuccess()
    fun onLoadEnd()
    fun showBanners(banners: BannerList)
}
