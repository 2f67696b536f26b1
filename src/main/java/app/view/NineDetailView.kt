/*
 * Nine detail contract that receives the show bean, one NineBean, the full list, or an empty
 * signal.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.NineListBean
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean

interface NineDetailView: BaseView {
    fun showNineShow(bean: NineShowBean)
    fun showNineItem(item: NineListBean.NineBean)
    fun showNineList(list: NineListBean)
    fun onLoadEmpty()
}
