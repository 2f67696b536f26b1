/*
 * Banner screen contract: show banners, or report a failure, empty data or a finished refresh.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.BannerList

interface BannerView: BaseView {
    fun showBanners(banners: BannerList)
    fun onLoadFailed()
    fun onLoadEmpty()
    fun onRefreshComplete()
}
