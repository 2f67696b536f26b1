/*
 * Home screen contract that receives top and recommend banners, hot-style types, the index list
 * and a NineShowBean. Each method takes one model object to display.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.BannerList
import com.ralvemex.miaoquplaylet.mvp.model.HotStyleTypesList
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean

interface HomeView :BaseView{
    fun showTopBanners(banners: BannerList)
    fun showRecommendBanners(banners: BannerList)
    fun showHotStyleTypes(list:HotStyleTypesList)
    fun showIndexList(list: IndexList)
    fun showNineShow(bean: NineShowBean)
}
