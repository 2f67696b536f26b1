/*
 * vedioId is read from the start bundle's VEDIO_ID entry, empty if absent, before the layout is
 * set; the page then attaches VipPresenter and loads the offer. Buying waits for the offer, asks
 * the presenter for an order, receives the pay parameters in onPayParams, passes them back to
 * presenter.pay, and reports the outcome in onPayResult.
 */
package com.ralvemex.miaoquplaylet.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.view.VipView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VipBean
import com.ralvemex.miaoquplaylet.mvp.model.WxPayParamBean
import com.ralvemex.miaoquplaylet.ui.activitys.base.BaseActivity
import presenter.VipPresenter

/**
 * The VIP page for one drama: shows the offer; buying asks the backend for an order and pays it
 * through the payment SDK; an unpaid answer changes nothing.
 */
class VipActivity : BaseActivity(), VipView {
    private val presenter = VipPresenter()
    private var vedioId = ""
    /**
     * Null until showVipInfo; the buy button orders its vipId.
     */
    private var vip: VipBean? = null
    private lateinit var tvVipTitle: TextView
    private lateinit var tvVipPrice: TextView

    override fun getBundleExtras(bundle: Bundle?) {
        // Runs from BaseActivity.onCreate before onPostCreateWithPreCreate, so loadVipInfo already
        // sees the id.
        vedioId = bundle?.getString("VEDIO_ID") ?: ""
    }

    override fun getContentViewLayoutID() = R.layout.activity_vip

    override fun isBindEventBusHere() = false

    override fun onPostCreateWithPreCreate() {
        tvVipTitle = findViewById(R.id.tv_vip_title)
        tvVipPrice = findViewById(R.id.tv_vip_price)
        findViewById<View>(R.id.btn_buy).setOnClickListener {
            val current = vip
            if (current == null) showToast("数据加载中，请稍候") else presenter.createOrder(vedioId, current.vipId)
        }
        presenter.attachView(this)
        presenter.loadVipInfo(vedioId)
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
        // Either outcome only shows a toast; nothing else on the page changes.
        showToast(if (success) "支付成功" else "支付未完成")
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
