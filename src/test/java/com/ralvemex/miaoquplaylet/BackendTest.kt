/*
 * Drives VideoPresenter and MoviePresenter against a backend restarted before each test, with one
 * Recorder as the view of both. BasePresenter runs every call on one shared thread in submission
 * order and posts results in that order. Tests can therefore queue several calls and compare the
 * recorded list once await has pumped enough deliveries. A refused call without onFailure records
 * nothing.
 */
package com.ralvemex.miaoquplaylet

import app.view.BannerLoadView
import com.ralvemex.miaoquplaylet.mvp.model.BannerList
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean
import com.ralvemex.miaoquplaylet.net.ApiClient
import mvpview.IVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import presenter.MoviePresenter
import presenter.VideoPresenter
import java.net.ServerSocket

/** The presenters' calls against the running backend replacement. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    /** Records what the presenters deliver, in order. */
    private class Recorder : IVideoView, BannerLoadView {
        val got = mutableListOf<Any>()
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun onLoadStart() {}
        /**
         * Only the page's item count is kept.
         */
        override fun showBanners(banners: BannerList) { got.add(banners.list.size) }
        override fun onVideoIndex(indexList: IndexList) { got.add(indexList) }
        override fun onVideoIndexFailed() { got.add("indexFailed") }
        override fun onEpisodesUnlocked(indexList: IndexList) { got.add(indexList.list.map { it.vedioIndex }) }
        override fun onCollectSuccess() { got.add("collect") }
        override fun onCancelCollectSuccess() { got.add("cancel") }
        override fun onCancelCollectFailed() { got.add("cancelFailed") }
        override fun onNineShow(data: NineShowBean) { got.add("nine ${data.complete}/${data.need}") }
    }

    private val view = Recorder()
    private val videos = VideoPresenter()

    @Before
    fun setUp() {
        TestBackend.restart()
        videos.attachView(view)
    }

    /**
     * Pumps the main looper until at least count deliveries are recorded.
     */
    private fun await(count: Int) = TestBackend.waitUntil { view.got.size >= count }

    @Test
    fun pagesShortPageAndEmptyCategory() {
        val movies = MoviePresenter().apply { attachView(view) }
        movies.loadVideoList(1, 1, 12)
        // At 12 per page, page 1 is full and page 3 holds 4, which is shorter and so the last
        // page. Category 3 is empty.
        movies.loadVideoList(1, 3, 12)
        movies.loadVideoList(3, 1, 12)
        await(3)
        assertEquals(listOf(12, 4, 0), view.got)
    }

    @Test
    fun indexHoldsTheUnlockedEpisodes() {
        videos.loadVideoIndex("101")
        await(1)
        val index = view.got[0] as IndexList
        assertEquals((1..5).toList(), index.list.map { it.vedioIndex })
        // For drama 101: 20 episodes in all, 5 unlocked, tipMaxIndex 4.
        assertEquals(listOf(20, 5, 4), index.vedioMsg.run { listOf(vedioTotal, unlockIndex, tipMaxIndex) })
        assertEquals(2, index.tip!!.size)
    }

    @Test
    fun unlockAddsTheNextEpisodesAndLuckyProgress() {
        videos.unlockEpisodes(hashMapOf("vedioId" to 101, "transId" to "t1"))
        videos.loadNineShow()
        await(2)
        // One accepted unlock on 101 adds episodes 6 to 8 and moves lucky progress to 1 of 3.
        assertEquals(listOf(listOf(6, 7, 8), "nine 1/3"), view.got)
    }

    @Test
    fun unlockStopsAtVedioTotalAndNeedsVedioId() {
        // 102 has 6 of 8 unlocked: one unlock reaches 8, the next is refused, as is one without vedioId.
        repeat(2) { videos.unlockEpisodes(hashMapOf("vedioId" to 102)) }
        videos.unlockEpisodes(hashMapOf("transId" to "t1"))
        videos.loadNineShow()
        // The calls run in order, so by the time the nine-show result arrives, the refused unlocks
        // have run and delivered nothing.
        await(2)
        assertEquals(listOf(listOf(7, 8), "nine 1/3"), view.got)
    }

    @Test
    fun cancelNeedsACollect() {
        videos.cancelCollect("101")
        videos.collect("101")
        videos.cancelCollect("101")
        await(3)
        // Cancel fails before any collect, and the recorded order follows the submission order.
        assertEquals(listOf("cancelFailed", "collect", "cancel"), view.got)
    }

    @Test
    fun unreachableBackendReachesOnVideoIndexFailed() {
        // A port that was just bound and closed has no listener, so the request throws and only
        // onFailure is delivered.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:$closedPort/")
        videos.loadVideoIndex("101")
        await(1)
        assertEquals(listOf("indexFailed"), view.got)
    }

    @Test
    fun nothingIsDeliveredAfterDetachView() {
        videos.loadVideoIndex("101")
        videos.detachView()
        val other = Recorder()
        VideoPresenter().apply { attachView(other) }.loadVideoIndex("101")
        // The second presenter's call runs after the first on the shared thread, and its result is
        // posted after the first result. Once it arrives, the first result has already found no
        // view attached.
        TestBackend.waitUntil { other.got.isNotEmpty() }
        assertTrue(view.got.isEmpty())
    }
}
