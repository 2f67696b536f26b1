/*
 * Movie screen contract: banners plus start, success, failure, empty and refresh signals.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.BannerList

interface MovieView: BaseView {
    fun onLoadStart()
    fun onLoadFailed()
    fun onLoadEmpty()
    fun onRefreshComplete()
    fun onLoadSuccess()
    fun showBanners(banners: BannerList)
}
