/*
 * Payment contract: an order id with WxPayParamBean, then a success flag.
 */
package app.view

import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean

interface PayView: BaseView {
    fun onPayParams(orderId: String, params: WxPayParamBean)
    fun onPayResult(success: Boolean)
}
