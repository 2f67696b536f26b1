package com.ralvemex.miaoquplaylet.ui.activitys

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.view.NineListView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.NineListBean
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean
import com.ralvemex.miaoquplaylet.mvp.model.UserBean
import com.ralvemex.miaoquplaylet.ui.activitys.base.BaseActivity
import presenter.NinePresenter

/**
 * The lucky page: the user's name, the draw progress complete/need, the prizes, and a draw that is
 * asked of the backend only once complete >= need.
 */
class NineActivity : BaseActivity(), NineListView {
    private val presenter = NinePresenter()

    /** The last progress the backend gave; null until it arrives. */
    private var nineShow: NineShowBean? = null

    private lateinit var tvUserName: TextView
    private lateinit var tvProgress: TextView
    private lateinit var tvPrize: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var llNineList: LinearLayout

    override fun getContentViewLayoutID(): Int = R.layout.activity_nine

    override fun isBindEventBusHere(): Boolean = false

    override fun onPostCreateWithPreCreate() {
        tvUserName = findViewById<View>(R.id.tv_user_name) as TextView
        tvProgress = findViewById<View>(R.id.tv_progress) as TextView
        tvPrize = findViewById<View>(R.id.tv_prize) as TextView
        tvEmpty = findViewById<View>(R.id.tv_empty) as TextView
        llNineList = findViewById<View>(R.id.ll_nine_list) as LinearLayout
        (findViewById<View>(R.id.btn_draw) as Button).setOnClickListener { onDrawClick() }

        presenter.attachView(this)
        presenter.loadUserInfo()
        presenter.loadNineShow()
        presenter.loadNineList()
    }

    private fun onDrawClick() {
        val show = nineShow
        when {
            show == null -> showToast("数据加载中，请稍候")
            show.complete >= show.need -> presenter.draw()
            else -> showToast("还差${show.need - show.complete}次可抽奖")
        }
    }

    override fun showUserInfo(user: UserBean) {
        tvUserName.text = user.nickName
    }

    override fun showNineShow(bean: NineShowBean) {
        nineShow = bean
        tvProgress.text = "${bean.complete}/${bean.need}"
    }

    override fun showNineList(list: NineListBean) {
        tvEmpty.visibility = View.GONE
        llNineList.removeAllViews()
        for (item in list.list) {
            val row = layoutInflater.inflate(R.layout.item_nine_prize, llNineList, false) as TextView
            row.text = item.name
            llNineList.addView(row)
        }
    }

    override fun onLoadEmpty() {
        llNineList.removeAllViews()
        tvEmpty.visibility = View.VISIBLE
    }

    override fun showNineItem(item: NineListBean.NineBean) {
        val msg = "恭喜获得：${item.name}"
        tvPrize.text = msg
        showToast(msg)
        presenter.loadNineShow()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
