/*
 * Binds its views, wires the draw button, attaches itself to NinePresenter and requests user info,
 * progress and prizes; the results come back through the NineListView methods, which fill the
 * views. nineShow caches the latest progress so the button decides locally whether to draw at all.
 * After a won prize the progress is requested again, and the presenter is detached on destroy.
 */
package com.ralvemex.miaoquplaylet.ui.activitys

import android.view.View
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
 * The lucky page: user name, progress complete/need, the prizes, and a draw asked of the backend
 * only once complete >= need.
 */
class NineActivity : BaseActivity(), NineListView {
    private val presenter = NinePresenter()
    /**
     * Null until the first showNineShow; the button treats null as still loading.
     */
    private var nineShow: NineShowBean? = null
    private lateinit var tvUserName: TextView
    private lateinit var tvProgress: TextView
    private lateinit var tvPrize: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var llNineList: LinearLayout

    override fun getContentViewLayoutID() = R.layout.activity_nine

    override fun isBindEventBusHere() = false

    override fun onPostCreateWithPreCreate() {
        tvUserName = findViewById(R.id.tv_user_name)
        tvProgress = findViewById(R.id.tv_progress)
        tvPrize = findViewById(R.id.tv_prize)
        tvEmpty = findViewById(R.id.tv_empty)
        llNineList = findViewById(R.id.ll_nine_list)
        findViewById<View>(R.id.btn_draw).setOnClickListener {
            val show = nineShow
            when {
                show == null -> showToast("数据加载中，请稍候")
                // Example: complete 5 and need 5 start a draw; complete 3 and need 5 show a toast
                // with 2 draws still missing.
                show.complete >= show.need -> presenter.draw()
                else -> showToast("还差${show.need - show.complete}次可抽奖")
            }
        }
        presenter.attachView(this)
        presenter.loadUserInfo()
        presenter.loadNineShow()
        presenter.loadNineList()
    }

    override fun showUserInfo(user: UserBean) {
        tvUserName.text = user.nickName
    }

    override fun showNineShow(bean: NineShowBean) {
        nineShow = bean
        tvProgress.text = "${bean.complete}/${bean.need}"
    }

    override fun showNineList(list: NineListBean) {
        // Hides the empty text onLoadEmpty may have shown and drops old rows, so a reload replaces
        // the list rather than appending to it.
        tvEmpty.visibility = View.GONE
        llNineList.removeAllViews()
        for (item in list.list) {
            // Inflated against the list with attachToRoot false to get the row itself as a
            // TextView, then added explicitly.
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
        // Refetches progress so the counter and the cached nineShow follow the backend after the
        // draw.
        presenter.loadNineShow()
    }

    override fun onDestroy() {
        // Pairs with the attachView call in onPostCreateWithPreCreate.
        presenter.detachView()
        super.onDestroy()
    }
}
