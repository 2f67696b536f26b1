/*
 * Contract for a screen told when banner loading starts and then handed a BannerList.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.BannerList

interface BannerLoadView: BaseView {
    fun onLoadStart()
    fun showBanners(banners: BannerList)
}
