package com.ralvemex.miaoquplaylet.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.view.VipView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VipBean
import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean
import com.ralvemex.miaoquplaylet.ui.activitys.base.BaseActivity
import presenter.VipPresenter

/**
 * The VIP page for one drama: shows the VIP offer, asks the backend for an order when buying and
 * pays it through the payment SDK; an unpaid answer changes nothing.
 */
class VipActivity : BaseActivity(), VipView {
    private val presenter = VipPresenter()

    private var vedioId = ""
    private var thirdId = ""

    /** The offer the backend gave; null until it arrives. */
    private var vip: VipBean? = null

    private lateinit var tvVipTitle: TextView
    private lateinit var tvVipPrice: TextView

    override fun getBundleExtras(bundle: Bundle?) {
        vedioId = bundle?.getString("VEDIO_ID") ?: ""
        thirdId = bundle?.getString("THIRD_ID") ?: ""
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_vip

    override fun isBindEventBusHere(): Boolean = false

    override fun onPostCreateWithPreCreate() {
        tvVipTitle = findViewById<View>(R.id.tv_vip_title) as TextView
        tvVipPrice = findViewById<View>(R.id.tv_vip_price) as TextView
        (findViewById<View>(R.id.btn_buy) as Button).setOnClickListener { onBuyClick() }

        presenter.attachView(this)
        presenter.loadVipInfo(vedioId)
    }

    private fun onBuyClick() {
        val current = vip
        if (current == null) {
            showToast("数据加载中，请稍候")
            return
        }
        presenter.createOrder(vedioId, current.vipId)
    }

    override fun showVipInfo(vip: VipBean) {
        this.vip = vip
        tvVipTitle.text = vip.title
        tvVipPrice.text = "¥${vip.price}"
    }

    override fun onPayParams(orderId: String, params: WxPayParamBean) {
        presenter.pay(this, params)
    }

    override fun onPayResult(success: Boolean) {
        showToast(if (success) "支付成功" else "支付未完成")
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
