/*
 * Index screen contract: the first list and further lists arrive separately, along with a
 * NineShowBean and the load-state signals.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean

interface IndexView:BaseView {
    fun showIndexList(list: IndexList)
    fun showNineShow(bean: NineShowBean)
    fun showIndexMore(list: IndexList)
    fun onLoadFailed()
    fun onLoadEmpty()
    fun onRefreshComplete()
    fun onLoadSuccess()
    fun onLoadStart()
    fun onLoadEnd()
}
