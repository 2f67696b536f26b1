/*
 * Like the detail contract, but it also receives a UserBean alongside the show, item, list and
 * empty callbacks.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.NineListBean
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean
import com.ralvemex.miaoquplaylet.mvp.model.UserBean

interface NineListView: BaseView {
    fun showUserInfo(user: UserBean)
    fun showNineShow(bean: NineShowBean)
    fun showNineItem(item: NineListBean.NineBean)
    fun showNineList(list: NineListBean)
    fun onLoadEmpty()
}
