/*
 * Shows a three-column grid of one type of video in a pull-to-refresh list, fetched page by page
 * through a presenter. The type comes from the arguments set by newInstance. On each resume,
 * refreshData resets to page 1 and requests it when GlobalState.status is 0, while a pull requests
 * the next page. showBanners receives each page and either replaces or extends the list. Views are
 * looked up once and cached until the view is destroyed.
 */
package com.ralvemex.miaoquplaylet.ui.fragment

import base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.BannerList
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.ui.widgets.MyGridLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.adapter.HotStyleAdapter
import app.view.BannerLoadView
import global.GlobalState
import navigation.VideoNavigator
import presenter.MoviePresenter

class MovieFragment : BaseFragment(), BannerLoadView,OnRefreshListener {
    private var videoType = 0
    private var videoPosition = 0

    companion object {
        /**
         * Packs type and position into the arguments bundle, which survives fragment recreation;
         * initView reads them back under the same keys.
         */
        fun newInstance(videoType: Int, videoPosition: Int): Fragment {
            val args = Bundle()
            args.putInt("VIDEO_TYPE", videoType)
            args.putInt("VIDEO_POSITION", videoPosition)
            val fragment = MovieFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keys are view ids and values are views from the current root view, so entries must be
     * dropped when that view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    // hot list data
    private lateinit var hotStyleAdapter: HotStyleAdapter
    private val moviePresenter: MoviePresenter by lazy { MoviePresenter() }
    /**
     * When pageNum is 1, showBanners replaces the list; any higher number appends to it.
     */
    private var pageNum = 1
    private var pageSize = 12
    private val vedioList = arrayListOf<VedioBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_movie
    }

    private fun initRefreshLayout() {
        (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).setEnableLoadMore(false)
        (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val gridLayoutManager = MyGridLayoutManager(context, 3)
        (getCachedView(R.id.rv_pic_list) as RecyclerView).layoutManager = gridLayoutManager
        hotStyleAdapter = HotStyleAdapter()
        (getCachedView(R.id.rv_pic_list) as RecyclerView).adapter = hotStyleAdapter
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.item_empty_data, null)
        hotStyleAdapter.setEmptyView(emptyView)
        // The index i refers to the adapter's current data, which holds every page added so far.
        hotStyleAdapter.setOnItemClickListener { _, _, i ->
            VideoNavigator.open(requireActivity(),hotStyleAdapter.data[i])
        }
    }

    override fun initView() {
        moviePresenter.attachView(this)
        initRecyclerView()
        initRefreshLayout()
        val args = arguments
        if (args != null) {
            // Without arguments, videoType and videoPosition keep their default of 0.
            videoType = args.getInt("VIDEO_TYPE", videoType)
            videoPosition = args.getInt("VIDEO_POSITION", videoPosition)
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull asks for the next page instead of reloading. For example, after a resume sets
        // pageNum to 1, the first pull requests page 2 with 12 items.
        pageNum = pageNum + 1
        moviePresenter.loadVideoList(videoType, pageNum, pageSize)
    }

    override fun onDestroy() {
        super.onDestroy()
        moviePresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun showBanners(data: BannerList) {
        // If the fragment is detached or its activity is finishing, the spinner is stopped (when
        // the view still exists) and the page is dropped.
        if (activity == null || requireActivity().isFinishing) {
            if (getCachedView(R.id.srlMainPage) != null) {
                (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).finishRefresh(true)
            }
            return
        }
        // A page that arrives before initRecyclerView has created the adapter is ignored.
        if (this::hotStyleAdapter.isInitialized) {
            if (pageNum == 1) {
                (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).finishRefresh(true)
                hotStyleAdapter.setNewData(data.list)
            } else {
                // The pull that asked for this page is a refresh (load-more is off), and
                // finishLoadMore does not stop it, so its indicator is stopped here, full page or
                // short. A page shorter than pageSize is treated as the last one.
                (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).finishRefresh(true)
                // For example, with pageSize 12, a page of 7 items marks the end of the data.
                if (data.list.size < pageSize) {
                    (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).finishLoadMore()
                }
                hotStyleAdapter.addData(data.list)
            }
        }
    }

    override fun onLoadStart() {

    }


    fun refreshData() {
        // Only status 0 reloads the list; any other value leaves it unchanged on resume.
        if (GlobalState.status == 0) {
            println("mcg _______")
            pageNum = 1
            // Shows the indicator only: autoRefresh() would also call onRefresh, which loads the
            // next page as well and appends it.
            (getCachedView(R.id.srlMainPage) as SmartRefreshLayout).autoRefreshAnimationOnly()
            moviePresenter.loadVideoList(videoType, pageNum, pageSize)
        }
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    // Finds a view in the fragment's root view by id and caches it
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        // Ids that are not found, or that are asked for before the view exists, are not cached, so
        // the lookup is retried on the next call.
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here makes the next getCachedView search the new view hierarchy.
        clearViewCache()
    }
}
