/*
 * Attaches HomePresenter once the view exists and requests the categories; when they arrive, types
 * is replaced and the pager gets a new HotStyleFragmentAdapter built from them. The banner, index
 * and progress callbacks of HomeView are accepted and ignored. The presenter is detached in
 * onDestroy.
 */
package com.ralvemex.miaoquplaylet.ui.fragment

import androidx.viewpager2.widget.ViewPager2
import app.adapter.HotStyleFragmentAdapter
import app.view.HomeView
import base.BaseFragment
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.BannerList
import com.ralvemex.miaoquplaylet.mvp.model.HotStyleTypesBean
import com.ralvemex.miaoquplaylet.mvp.model.HotStyleTypesList
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean
import presenter.HomePresenter

/**
 * The home screen: one MovieFragment page per drama category.
 */
class HomeFragment : BaseFragment(), HomeView {
    /**
     * Lazy, so the presenter is first created in initView.
     */
    private val homePresenter: HomePresenter by lazy { HomePresenter() }

    var types: List<HotStyleTypesBean> = emptyList()
        private set

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        homePresenter.attachView(this)
        homePresenter.loadHotStyleTypes()
    }

    override fun showHotStyleTypes(list: HotStyleTypesList) {
        types = list.list
        // With no view at that moment, types still updates but no adapter is set.
        view?.findViewById<ViewPager2>(R.id.vp_home)?.adapter = HotStyleFragmentAdapter(types, this)
    }

    override fun showTopBanners(banners: BannerList) {}
    override fun showRecommendBanners(banners: BannerList) {}
    override fun showIndexList(list: IndexList) {}
    override fun showNineShow(bean: NineShowBean) {}

    override fun onDestroy() {
        super.onDestroy()
        homePresenter.detachView()
    }
}
