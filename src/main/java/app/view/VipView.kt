/*
 * VIP screen contract: shows a VipBean, then receives payment parameters with an order id and a
 * result flag.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.VipBean
import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean

interface VipView: BaseView {
    fun showVipInfo(vip: VipBean)
    fun onPayParams(orderId: String, params: WxPayParamBean)
    fun onPayResult(success: Boolean)
}
