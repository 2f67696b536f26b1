package presenter

import android.app.Activity
import app.view.VipView
import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean
import com.ralvemex.miaoquplaylet.net.ApiClient
import paysdk.PayHelper

/**
 * The VIP page: VIP info for a drama, creating an order and paying it through the payment SDK.
 */
class VipPresenter : BasePresenter<VipView>() {

    fun loadVipInfo(vedioId: String) {
        request({ ApiClient.vipInfo(vedioId) }) { showVipInfo(it) }
    }

    fun createOrder(vedioId: String, vipId: Int) {
        request({ ApiClient.createOrder(vedioId, vipId) }) { onPayParams(it.orderId, it.params) }
    }

    /** Hands the order's params to the payment SDK and delivers its answer. */
    fun pay(activity: Activity, params: WxPayParamBean) {
        PayHelper.getInstance().pay(activity, params, object : PayHelper.PayCallback {
            override fun onPayResult(paid: Boolean) {
                deliver { it.onPayResult(paid) }
            }
        })
    }
}
