/*
 * Robolectric tests of the episode player TxVideoActivity, with the backend and both ad helpers
 * reset before each test. open() passes a Gson-serialised VedioBean and waits for a loaded draw ad
 * and a laid-out current page. pager, page and goTo reach through SuperShortVideoView's ViewPager2
 * to its RecyclerView to find and move to pages. The pager's item types are 1 for an episode, 2
 * for the unlock page and 3 for a draw ad. Tests drive clicks, dialogs and lifecycle calls on the
 * activity and read results back from the pager, toasts, started intents, saved history and the
 * backend.
 */
package com.ralvemex.miaoquplaylet.video

import adsdk.AdLoadHelper
import adsdk.AdShowHelper
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.TestBackend
import com.ralvemex.miaoquplaylet.ad.draw.DrawExpressManager
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.net.ApiClient
import com.ralvemex.miaoquplaylet.ui.activitys.NineActivity
import com.ralvemex.miaoquplaylet.ui.activitys.VipActivity
import com.ralvemex.miaoquplaylet.ui.widgets.VideoEpisodeDialog
import com.ralvemex.miaoquplaylet.ui.widgets.VipCountDialog
import com.ralvemex.miaoquplaylet.utils.PrefsHelper
import com.ralvemex.miaoquplaylet.video.tx.SuperShortVideoView
import manager.HistoryManager
import manager.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun setUp() {
        TestBackend.restart()
        AdShowHelper.reset()
        AdLoadHelper.reset()
    }

    /**
     * Holds the most recently opened player, so tests can pause, resume or destroy it; each open()
     * replaces it.
     */
    private lateinit var controller: ActivityController<TxVideoActivity>

    @After
    fun tearDown() {
        // One test turns VIP on through UserManager.getInstance(), so it is turned off again after
        // every test.
        UserManager.getInstance().setVip(false)
    }

    private fun open(id: Int = 101, seeIndex: Int = 0): TxVideoActivity {
        // seeIndex picks the episode to open on, vedioTotal of 20 feeds the episode header and the
        // dialog's 20 cells, and orderTags is checked later in the saved history.
        val bean = VedioBean().apply { vedioId = id; this.seeIndex = seeIndex; vedioTotal = 20; orderTags = arrayListOf("hot") }
        val intent = Intent(RuntimeEnvironment.getApplication(), TxVideoActivity::class.java)
            .putExtra("VEDIO_BEAN", Gson().toJson(bean))
        // the index arrives once a draw ad is loaded, so the draw-ad pages are there
        TestBackend.whileBusy {
            controller = Robolectric.buildActivity(TxVideoActivity::class.java, intent).setup()
            TestBackend.waitUntil { DrawExpressManager.instance.canShow() }
        }
        val activity = controller.get()
        TestBackend.waitUntil { page(activity) != null }
        return activity
    }

    private fun pager(activity: TxVideoActivity) = activity.findViewById<SuperShortVideoView>(R.id.super_short_video_view)

    private fun page(activity: TxVideoActivity): View? {
        // ViewPager2's first child is its internal RecyclerView. findViewHolderForAdapterPosition
        // gives null until the current page is laid out, so a null page means the page is not
        // ready.
        val rv = (pager(activity).getChildAt(0) as ViewPager2).getChildAt(0) as RecyclerView
        return rv.findViewHolderForAdapterPosition(pager(activity).currentPosition)?.itemView
    }

    private fun goTo(activity: TxVideoActivity, position: Int): View {
        pager(activity).scrollToPosition(position)
        TestBackend.waitUntil { page(activity) != null }
        return page(activity)!!
    }

    /**
     * The vedioIndex of each episode page in order; its size is the number of unlocked episodes
     * the pager holds.
     */
    private fun episodes(activity: TxVideoActivity) = pager(activity).data.filter { it.itemType == 1 }.map { it.video!!.vedioIndex }

    @Test
    fun opensOnSeeIndexPlaysAndMovesOnAtTheEnd() {
        // Episode n sits at position n-1 ahead of the ad page, so seeIndex 3 opens at position 2.
        val activity = open(seeIndex = 3)
        assertEquals("共20集  已完结", activity.findViewById<TextView>(R.id.episode_tv).text.toString())
        // five unlocked episodes, a draw-ad page after the fifth, then the unlock page
        assertEquals(listOf(1, 1, 1, 1, 1, 3, 2), pager(activity).data.map { it.itemType })
        assertEquals(2, pager(activity).currentPosition)
        val view = page(activity)!!
        assertEquals("第3集", view.findViewById<TextView>(R.id.tv_video_index).text.toString())
        assertEquals("闪婚后总裁每天都在追妻", view.findViewById<TextView>(R.id.tv_video_name).text.toString())
        val video = view.findViewById<VideoView>(R.id.video_view)
        assertTrue(shadowOf(video).videoURIString.endsWith("/3.mp4"))
        // Calling the completion listener by hand stands for playback reaching its end, which
        // moves the pager to position 3, episode 4.
        shadowOf(video).onCompletionListener.onCompletion(null)
        TestBackend.waitUntil { pager(activity).currentPosition == 3 }
        // each episode page shown is saved as the drama's watch record
        val history = PrefsHelper.instance.getString(HistoryManager.KEY_HISTORY, "")
        // The history holds a single record for drama 101, and its seeIndex of 4 is the episode
        // reached after the move.
        assertEquals(4, Gson().fromJson(history, Array<VedioBean>::class.java).single().seeIndex)
        assertTrue(history.contains("\"orderTags\":[\"hot\"]"))
    }

    @Test
    fun unlockPageUnlocksThroughRewardFallbackAndToastsOnSecondFailure() {
        val activity = open()
        // Position 6 is the unlock page, after episodes 1–5 at positions 0–4 and the ad at 5; its
        // title names the next three episodes, 6–8.
        val unlock = goTo(activity, 6)
        assertEquals("解锁闪婚后总裁每天都在追妻·第6-8集", unlock.findViewById<TextView>(R.id.tv_title).text.toString())
        // the feed ad loaded at start shows under the unlock controls
        val feed = unlock.findViewById<FrameLayout>(R.id.fl_ad_container).getChildAt(0) as FrameLayout
        assertTrue(feed.findViewById<TextView>(R.id.tv_listitem_ad_title).text.isNotEmpty())
        unlock.findViewById<View>(R.id.tv_watch_ad).performClick()
        // 5 + 3 = 8 episodes once the ad click unlocks.
        TestBackend.waitUntil { episodes(activity).size == 8 }
        // the new episodes take the unlock page's place and it moves to the end
        assertEquals(6, pager(activity).currentPosition)
        assertEquals(listOf(1, 1, 1, 1, 1, 3, 1, 1, 1, 2), pager(activity).data.map { it.itemType })

        // With the reward failing once, the fallback path still unlocks three more episodes, 8 + 3
        // = 11.
        AdShowHelper.failNextReward()
        goTo(activity, pager(activity).data.size - 1).findViewById<View>(R.id.tv_watch_ad).performClick()
        TestBackend.waitUntil { episodes(activity).size == 11 }

        // With both the reward and the next load failing, the toast shows, nothing is unlocked,
        // and the backend's unlockIndex stays at 11.
        AdShowHelper.failNextReward()
        AdLoadHelper.failNextLoad()
        goTo(activity, pager(activity).data.size - 1).findViewById<View>(R.id.tv_watch_ad).performClick()
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == "广告太火爆了，请稍候再试" }
        assertEquals(11, episodes(activity).size)
        assertEquals(11, ApiClient.videoIndex("101").vedioMsg.unlockIndex)
    }

    @Test
    fun collectAndCancelReachTheBackend() {
        val activity = open()
        page(activity)!!.findViewById<View>(R.id.ll_collect).performClick()
        // The backend's collect flag is read directly through ApiClient, so this waits for the
        // request, not for the screen.
        TestBackend.waitUntil { ApiClient.videoIndex("101").vedioMsg.collect == 1 }
        val t = System.currentTimeMillis()
        TestBackend.waitUntil { System.currentTimeMillis() - t > 300 } // the app's own answer lands too
        // The second click cancels the collect; collect reaching 0 on the backend shows that the
        // cancel arrived after the collect.
        page(activity)!!.findViewById<View>(R.id.ll_collect).performClick()
        TestBackend.waitUntil { ApiClient.videoIndex("101").vedioMsg.collect == 0 }
    }

    @Test
    fun episodeDialogJumpsToUnlockedEpisodeOrUnlockPage() {
        val activity = open()
        activity.findViewById<View>(R.id.fm_bottom).performClick()
        val dialog = ShadowDialog.getLatestDialog() as VideoEpisodeDialog
        val grid = dialog.findViewById<RecyclerView>(R.id.rv_episode)
        // Without a measure and a layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0)
        grid.layout(0, 0, 500, 1000)
        assertEquals(20, grid.adapter!!.itemCount)
        // Cell 3 is episode 4, which is unlocked, so the pager moves to position 3 and the dialog
        // closes.
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(3, pager(activity).currentPosition)
        assertFalse(dialog.isShowing)
        // Episode 12 is still locked, so the jump lands on the unlock page at position 6.
        activity.onEpisodeClick(12)
        assertEquals(6, pager(activity).currentPosition)
    }

    @Test
    fun luckyEntryShowsProgressAndOpensNinePage() {
        val activity = open()
        // The lucky entry shows the draw progress, 0/3 on a fresh backend.
        TestBackend.waitUntil { activity.findViewById<TextView>(R.id.tv_lucky_status).text.toString() == "0/3" }
        goTo(activity, 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_lucky).visibility)
        activity.findViewById<View>(R.id.ll_lucky).performClick()
        assertEquals(NineActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun vipPromptShowsWithinTipMaxIndexButNotForEpisodeOne() {
        val activity = open()
        // Opening on episode 1 shows no VIP prompt at all.
        assertNull(ShadowDialog.getLatestDialog())
        goTo(activity, 1)
        val tip = ShadowDialog.getLatestDialog() as VipCountDialog
        assertTrue(tip.findViewById<TextView>(R.id.tv_vip_tips).text.startsWith("开通会员"))
        tip.dismiss()
        goTo(activity, 4)
        // At position 4, episode 5, no new prompt appears: the latest dialog is still the one
        // dismissed above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun becomingVipReloadsWithoutDrawAdsAndShowsVipControl() {
        val activity = open()
        UserManager.getInstance().setVip(true)
        // The resume that sees the VIP change reloads the list without the ad page, leaving
        // episodes 1–5 and the unlock page at position 5.
        controller.pause().resume()
        TestBackend.waitUntil { pager(activity).data.map { it.itemType } == listOf(1, 1, 1, 1, 1, 2) }
        // On the VIP user's unlock page, the vip control opens VipActivity with the drama's id and
        // third id.
        goTo(activity, 5).findViewById<View>(R.id.vip).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VipActivity::class.java.name, started.component!!.className)
        assertEquals("101", started.getStringExtra("VEDIO_ID"))
        assertEquals("mq101", started.getStringExtra("THIRD_ID"))
        // only the resume that sees the change reloads: the next one stays on the unlock page
        controller.pause().resume()
        val t = System.currentTimeMillis()
        TestBackend.waitUntil { System.currentTimeMillis() - t > 300 }
        assertEquals(5, pager(activity).currentPosition)
    }

    @Test
    fun pagerTakesAShorterListWhileOnALaterEpisode() {
        val activity = open()
        goTo(activity, 4)
        // Hands the pager a 2-item list while it sits at position 4, past the new end; the test
        // passes once a current page is laid out again.
        pager(activity).setDataSource(null, pager(activity).data.take(2), 0)
        TestBackend.waitUntil { page(activity) != null }
    }

    @Test
    fun drawAdPageShowsTheAdAndPreloadsTheNext() {
        val activity = open()
        // Position 5 is the draw-ad page; its container holds one ad view while the bottom episode
        // bar is hidden.
        val ad = goTo(activity, 5).findViewById<FrameLayout>(R.id.fl_ad_container)
        assertEquals(1, ad.childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fm_bottom).visibility)
        // The next draw ad is preloaded after this one is shown, so canShow() turns true again.
        TestBackend.waitUntil { DrawExpressManager.instance.canShow() }
    }

    @Test
    fun playerOpenedAfterAClosedOneShowsItsDrawAd() {
        open()
        controller.pause().stop().destroy()
        // The second open() replaces controller, and its draw page must still show an ad after the
        // first player was destroyed.
        val ad = goTo(open(), 5).findViewById<FrameLayout>(R.id.fl_ad_container)
        assertEquals(1, ad.childCount)
    }

    @Test
    fun closeAndLeaveFinish() {
        val activity = open()
        // Both the close icon and the unlock page's leave control, at position 6, finish the
        // player.
        activity.findViewById<View>(R.id.close_iv).performClick()
        assertTrue(activity.isFinishing)
        val other = open()
        goTo(other, 6).findViewById<View>(R.id.leave).performClick()
        assertTrue(other.isFinishing)
    }
}
