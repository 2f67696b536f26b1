/*
 * Tests ExpressManager and DrawExpressManager, which are shared instances, over the ad SDK's
 * StandIn. StandIn supplies ads, switches image or express mode and can fail the next load. showAd
 * hands a loaded ad to the Rec at once, or parks a caller that arrives during a load until that
 * load ends. Loads end when the main looper is idled. later moves the clock that expiry and
 * stuck-load checks read. setUp resets the SDK and empties both managers.
 */
package com.ralvemex.miaoquplaylet.ad

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import adsdk.AdShowHelper
import com.bytedance.sdk.openadsdk.StandIn
import com.bytedance.sdk.openadsdk.TTAdConstant.*
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.ad.draw.DrawExpressManager
import com.ralvemex.miaoquplaylet.ad.express.ExpressAdListener
import com.ralvemex.miaoquplaylet.ad.express.ExpressManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

// Instrumented, so the managers' and TimeUtil's System.currentTimeMillis() read the fake clock.
@Config(instrumentedPackages = ["com.ralvemex.miaoquplaylet.ad", "com.ralvemex.miaoquplaylet.utils"])
@RunWith(RobolectricTestRunner::class)
class AdManagersTest {
    private val express = ExpressManager.instance
    private val draw = DrawExpressManager.instance
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Keeps the last ad container handed over and whether loadFail came.
     */
    class Rec : ExpressAdListener {
        var view: FrameLayout? = null
        var failed = false
        override fun renderSuccess(adView: FrameLayout?) = true.also { view = adView }
        override fun loadSuccess(adView: FrameLayout?) { view = adView }
        override fun loadFail() { failed = true }
    }

    @Before
    fun setUp() {
        StandIn.reset()
        AdShowHelper.reset()
        // No test leaves a load pending; showAd outside loading sets the state to 0.
        express.release(); express.showAd(null)
        draw.release(); draw.showAd(null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun later(minutes: Long) = ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))
    /**
     * Builds a Rec and hands it to the given showAd.
     */
    private fun show(manager: (Rec) -> Unit) = Rec().also(manager)
    /**
     * The ad view sits as child 0 of the container the manager hands over.
     */
    private fun shownAd(manager: (Rec) -> Unit) = show(manager).view!!.getChildAt(0)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * A tag under Glide's view-target id means an image request was bound to that view.
     */
    private fun View.hasImage(id: Int) = findViewById<View>(id).getTag(R.id.glide_custom_view_target_tag) != null

    @Test
    fun feedImageModesBindTheirLayouts() {
        val one = listOf(R.id.iv_listitem_image)
        val group = listOf(R.id.iv_listitem_image1, R.id.iv_listitem_image2, R.id.iv_listitem_image3)
        // In every feed image mode the native layout binds the same texts and icon. Large, small
        // and vertical modes add one image, group mode three, and video mode none.
        for ((mode, images) in listOf(IMAGE_MODE_LARGE_IMG to one, IMAGE_MODE_SMALL_IMG to one,
                IMAGE_MODE_VERTICAL_IMG to one, IMAGE_MODE_GROUP_IMG to group, IMAGE_MODE_VIDEO to listOf())) {
            StandIn.setFeedImageMode(mode)
            express.preload(); idle()
            val ad = StandIn.getLastAds()[0]
            val view = shownAd(express::showAd)
            assertEquals(listOf(ad.title, ad.description, ad.source, ad.buttonText, "应用名称：" + ad.complianceInfo.appName),
                listOf(R.id.tv_listitem_ad_title, R.id.tv_listitem_ad_desc, R.id.tv_listitem_ad_source,
                    R.id.btn_listitem_creative, R.id.app_name).map { view.text(it) })
            assertTrue(view.hasImage(R.id.iv_listitem_icon) && images.all { view.hasImage(it) })
            if (mode == IMAGE_MODE_VIDEO) {
                assertTrue(view.findViewById<FrameLayout>(R.id.iv_listitem_video).getChildAt(0) is VideoView)
                // Video mode puts a VideoView in the video slot and reports its start once.
                assertEquals(listOf("start"), ad.customVideo.reports)
            }
        }
    }

    @Test
    fun expressAdRendersIntoParkedCaller() {
        // In express mode, the SDK's own ad view is shown instead of the native layout.
        StandIn.setFeedExpress(true)
        express.preload()
        val parked = show(express::showAd)
        // showAd during the load parks the caller. Idling the looper ends the load and renders the
        // ad into it.
        assertNull(parked.view)
        idle()
        assertSame(StandIn.getLastAds()[0].adView, parked.view!!.getChildAt(0))
        // The single ad went to the first caller, so the next showAd fails.
        assertTrue(show(express::showAd).failed)
    }

    @Test
    fun callersParkedWhileLoadingHearHowTheLoadEnds() {
        express.preload(); val feed = show(express::showAd)
        draw.preloadAd(); val drawAd = show(draw::showAd)
        idle()
        assertTrue(feed.view!!.getChildAt(0).text(R.id.tv_listitem_ad_title).isNotEmpty())
        assertSame(StandIn.getLastAds()[0].adView, drawAd.view!!.getChildAt(0))
        // failNextLoad makes the next preload fail, and that failure reaches the callers parked on
        // both managers.
        StandIn.failNextLoad(); express.preload(); val feedFail = show(express::showAd)
        StandIn.failNextLoad(); draw.preloadAd(); val drawFail = show(draw::showAd)
        idle()
        assertTrue(feedFail.failed && drawFail.failed)
    }

    @Test
    fun releaseStopsTheAdVideoAndDropsTheLoadedAd() {
        StandIn.setFeedImageMode(IMAGE_MODE_VIDEO)
        express.preload(); idle()
        val video = shownAd(express::showAd).findViewById<FrameLayout>(R.id.iv_listitem_video).getChildAt(0) as VideoView
        // release stops the ad video that showAd started.
        express.release()
        assertFalse(video.isPlaying)
        // An ad loaded and then released before any showAd leaves nothing to show.
        express.preload(); idle()
        express.release()
        assertTrue(show(express::showAd).failed)
    }

    @Test
    fun loadedAdsExpireAfter50Minutes() {
        express.preload(); draw.preloadAd(); idle()
        // Ads loaded at minute 0 are still showable at minute 49 and expired at minute 51.
        later(49)
        assertTrue(draw.canShow())
        later(2)
        assertFalse(draw.canShow())
        assertTrue(show(express::showAd).failed)
        // An expired draw ad is replaced by the next preload.
        draw.preloadAd(); idle()
        assertTrue(draw.canShow())
    }

    @Test
    fun loadsStuckPastOneMinuteAreRestarted() {
        express.preload(); draw.preloadAd()
        val first = StandIn.getLastAds()
        // A preload while one is pending starts no new request, so the SDK's last ads stay the
        // same.
        express.preload(); draw.preloadAd()
        assertSame(first, StandIn.getLastAds())
        // Two minutes on, each pending load counts as stuck, and each preload starts a new
        // request.
        later(2)
        express.preload()
        val second = StandIn.getLastAds()
        draw.preloadAd()
        assertTrue(first !== second && second !== StandIn.getLastAds())
        // Lets the restarted loads finish so none stays pending.
        idle()
    }

    @Test
    fun drawAdShowsOnceAfterLoading() {
        assertFalse(draw.canShow())
        draw.preloadAd(); idle()
        assertTrue(draw.canShow())
        // The draw ad shown is the SDK's view itself, and showing it uses the ad up.
        assertSame(StandIn.getLastAds()[0].adView, shownAd(draw::showAd))
        assertFalse(draw.canShow())
    }

    @Test
    fun adManagerReachesTheAdHelper() {
        // AdManager passes splash and express requests to AdShowHelper, so one showSplashAd gives
        // a splash count of 1.
        AdManager.instance.showSplashAd(activity)
        assertEquals(1, AdShowHelper.getInstance().splashCount)
        val events = mutableListOf<String>()
        val callback = object : AdCallback {
            override fun onAdLoaded() { events += "loaded" }
            override fun onAdResult(map: HashMap<String, Any>?) { events += "result " + map!!["carrierType"] }
            override fun onAdFailed() { events += "failed" }
        }
        AdManager.instance.loadExpressAd(activity, "7", callback)
        AdShowHelper.failNextLoad()
        AdManager.instance.loadExpressAd(activity, "7", callback)
        idle()
        // The first load reports loaded, then a result whose carrierType is the given 7. The
        // failed load reports only failed.
        assertEquals(listOf("loaded", "result 7", "failed"), events)
    }
}
