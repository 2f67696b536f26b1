/*
 * Preloads a draw feed ad through TTAdSdk, renders it into a detached FrameLayout and hands that
 * layout to whoever calls showAd. preloadAd moves loadState from 0 to 1 and starts the load. The
 * load callback keeps the first ad, sets 2 and renders express ads, and a successful render pushes
 * the container onto viewStack. A caller arriving in state 1 is parked in listener and answered
 * later by a callback calling showAd again. After answering in state 2, showAd resets to 0, so
 * preloadAd must run again before the next ad.
 */
package com.ralvemex.miaoquplaylet.ad.draw

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.ralvemex.miaoquplaylet.MintsApplication
import com.ralvemex.miaoquplaylet.ad.express.ExpressAdListener
import com.ralvemex.miaoquplaylet.utils.ActivityProvider
import com.ralvemex.miaoquplaylet.utils.AdLogger
import com.ralvemex.miaoquplaylet.utils.ScreenUtil
import com.ralvemex.miaoquplaylet.utils.TimeUtil

import java.util.Stack

/**
 * 短剧 Feed 广告管理器
 */
class DrawExpressManager {

    companion object {
        /**
         * One manager per process, built on first access under a lock; the fields below carry no
         * locking of their own.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DrawExpressManager() }
    }

    /**
     * Created anew by each preloadAd that starts a load; the rendered ad view is added to it, and
     * this layout is what showAd returns.
     */
    private var container: FrameLayout? = null
    /**
     * Only showAd, preloadAd, release and the load callbacks move this state.
     */
    private var loadState = 0  // 0 未加载/加载失败，1 加载中，2 加载成功
    /**
     * Caller parked by showAd during a load; the load, error and render callbacks answer it only
     * while it is non-null.
     */
    private var listener: ExpressAdListener? = null
    private var lastShowTime = 0L
    private var isShowing = false
    /**
     * Time of the last successful load. It is 0 until one happens, which keeps the expiry test in
     * preloadAd from firing.
     */
    private var lastLoadTime = 0L
    /**
     * Time the current load started; it lets preloadAd restart a load stuck in state 1.
     */
    private var lastPreloadTime = 0L
    private var feedAd: TTFeedAd? = null
    private var expressId = ""
    private var canPreload = true
    /**
     * A container is pushed after every successful render, and the stack is cleared only by
     * release; showAd reads the top entry without removing it.
     */
    private val viewStack = Stack<FrameLayout?>()
    private var sceneTag = ""
    private var positionTag = ""
    private var pageTag = ""

    /**
     * 释放资源
     */
    fun release() {
        container?.removeAllViews()
        container = null
        sceneTag = ""
        positionTag = ""
        pageTag = ""
        viewStack.clear()
        // Nothing loaded is left to show, so the next preloadAd loads a fresh ad.
        loadState = 0
        feedAd?.destroy()
        // With no parked listener, a load still in flight after release answers no one.
        listener = null
    }

    /**
     * 判断是否可以展示广告
     * @return  true--可以展示广告，false--不能展示
     */
    fun canShow(): Boolean {
        // A loaded ad is usable only while isOverTime(lastLoadTime, 50) is false.
        val isExpired = TimeUtil.isOverTime(lastLoadTime, 50)
        // States 0 and 1 give false whatever the timestamps.
        return loadState == 2 && !isExpired
    }

    /**
     * 展示广告
     * @param listener 广告事件回调
     */
    fun showAd(listener: ExpressAdListener?) {
        val isExpired = TimeUtil.isOverTime(lastLoadTime, 50)
        when (loadState) {
            1 -> {
                // While loading, the listener is kept in the field and answered when the load or
                // render ends.
                this.listener = listener
                AdLogger.debug(
                    getTag(),
                    "gromore draw信息流--> 3.9、广告加载中 LoadSuccess = $loadState"
                )
            }
            2 -> {
                // Cleared first so later load or render callbacks do not call this caller a second
                // time.
                this.listener = null
                if (isExpired) {
                    AdLogger.error(
                        getTag(),
                        "gromore draw信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  "
                    )
                    // Dropping to 0 lets the next preloadAd start a fresh load.
                    loadState = 0
                    listener?.loadFail()
                } else {
                    AdLogger.debug(
                        getTag(),
                        "gromore draw信息流--> 4、展示广告 LoadSuccess=$loadState isExpired=$isExpired"
                    )
                    isShowing = true
                    lastShowTime = System.currentTimeMillis()
                    // Back to 0 after handing out, so the same load is not given to a second
                    // caller; the next preloadAd loads again.
                    loadState = 0
                    canPreload = true

                    // 判断是否已经加载结束了: with no rendered view (render pending or failed, or not
                    // an express ad) the caller hears a failure.
                    if (viewStack.size > 0) {
                        listener?.loadSuccess(viewStack.lastElement())
                    } else {
                        listener?.loadFail()
                    }
                }
            }
            else -> {
                this.listener = null
                AdLogger.error(
                    getTag(),
                    "gromore draw信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  "
                )
                loadState = 0
                listener?.loadFail()
            }
        }
    }

    /**
     * 广告预加载
     */
    fun preloadAd() {
        val isExpired = TimeUtil.isOverTime(lastLoadTime, 50)
        val isPreloadStale = TimeUtil.isOverTime(lastPreloadTime, 1)
        AdLogger.debug(
            getTag(),
            "gromore draw信息流--> 1、进入预加载 isLoadSuccess=" + loadState +
            " isExpired=" + isExpired + " isPreloadStale=" + isPreloadStale
        )
        // Loads when idle, when the loaded ad has expired, or when a load has stayed in state 1
        // past one minute.
        if (loadState == 0 ||
            (lastLoadTime > 0 && isExpired) ||
            (lastPreloadTime > 0 && isPreloadStale && loadState == 1)) {
            AdLogger.debug(
                getTag(),
                "gromore draw信息流--> 2、执行预加载去了=$loadState"
            )
            // Stamped when the load starts, so the stuck-load test measures from here.
            lastPreloadTime = System.currentTimeMillis()
            loadState = 1
            // The previous container is not cleared here; it stays in viewStack below the next one
            // pushed.
            container = FrameLayout(MintsApplication.getContext())
            loadAd()
        }
    }

    /**
     * 加载广告
     */
    private fun loadAd() {
        canPreload = true
        expressId = "YOUR_DRAW_AD_CODE_ID"
        val activity = ActivityProvider.getTopActivity()
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager()
            .createAdNative(activity)
        // Asks for up to three full-screen, muted ads; only the first one is kept.
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_DRAW_AD_CODE_ID")
            .setImageAcceptedSize(
                ScreenUtil.getScreenWidth(MintsApplication.getContext()),
                ScreenUtil.getScreenHeight(MintsApplication.getContext())
            )
            .setMediationAdSlot(MediationAdSlot.Builder().setMuted(true).build())
            .setAdCount(3)
            .build()

        mTTAdNative.loadDrawFeedAd(adSlot, object : TTAdNative.DrawFeedAdListener {
            override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>?) {
                AdLogger.debug(
                    getTag(),
                    "gromore draw信息流--> 3、Gromore  onAdLoaded   expressId=$expressId "
                )
                if (ads == null) {
                    // A null list leaves loadState at 1 and gives no answer to a parked caller
                    // until preloadAd's stale test starts another load.
                    return
                }
                if (ads.isEmpty()) {
                    // Empty list: back to 0, so the parked caller's showAd takes the failure
                    // branch.
                    loadState = 0
                    listener?.let { showAd(it) }
                    return
                }
                feedAd = ads[0]
                lastLoadTime = System.currentTimeMillis()
                // Set to 2 before rendering so that the render callbacks' call to showAd takes the
                // state-2 branch.
                loadState = 2
                renderExpress()
            }

            override fun onError(code: Int, message: String?) {
                AdLogger.error(
                    getTag(),
                    "gromore draw信息流--> 3、load feed ad error : $code, $message"
                )
                loadState = 0
                // A caller parked in showAd while loading hears the failure.
                listener?.let { showAd(it) }
            }
        })
    }

    /**
     * 模板广告则进行渲染
     */
    private fun renderExpress() {
        feedAd?.let { ad ->
            if (ad.mediationManager.isExpress) {
                // Non-express ads are never rendered, leaving loadState at 2 with nothing pushed
                // to viewStack, so a parked caller is answered (with a failure) at once.
                renderFeedAd(ad)
            } else {
                listener?.let { showAd(it) }
            }
        }
    }

    /**
     * 渲染广告
     */
    private fun renderFeedAd(ad: TTFeedAd) {
        // The listener is attached before render so the render result reaches this manager's
        // fields.
        ad.setExpressRenderListener(ExpressRenderListener(ad, this))
        ad.render()
    }

    /**
     * 信息流广告的渲染监听
     */
    class ExpressRenderListener(
        private val ad: TTFeedAd,
        private val manager: DrawExpressManager
    ) : MediationExpressRenderListener {

        override fun onAdClick() {
            AdLogger.debug(getTag(), "onAdClick")
        }

        override fun onAdShow() {
            Log.i(getTag(), "onAdShow")
            Log.i(getTag(), "ad mediaExtraInfo " + ad.mediaExtraInfo)
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            AdLogger.error(
                getTag(),
                "gromore信息流--> 5、展示广告时失败了，onRenderFail msg=$msg code=$code "
            )
            // loadState is still 2 here, so showAd decides by viewStack. If it is empty the caller
            // gets loadFail; otherwise it gets the top container from an earlier render.
            manager.listener?.let { manager.showAd(it) }
        }

        override fun onRenderSuccess(
            view: View?,
            width: Float,
            height: Float,
            isExpress: Boolean
        ) {
            Log.i(getTag(), "onRenderSuccess")
            // 设置 dislike 回调
            ad.setDislikeCallback(ActivityProvider.getTopActivity(), DislikeCallback())
            ad.adView?.let { adView ->
                // 先从原父布局移除，再加入容器
                if (adView.parent != null) {
                    (adView.parent as ViewGroup).removeView(adView)
                }
                // After release the container is null, so the view is not attached.
                manager.container?.addView(adView)
            }
            // Pushed even when adView is null, in which case showAd hands out an empty layout.
            manager.viewStack.add(manager.container)
            // A caller parked in showAd while loading gets it now.
            manager.listener?.let { manager.showAd(it) }
        }

        /**
         * dislike 回调.
         */
        class DislikeCallback : TTAdDislike.DislikeInteractionCallback {
            /**
             * Each dislike step is only logged; nothing here removes the ad.
             */
            override fun onCancel() {
                Log.i(getTag(), "express dislike 点击了取消")
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                Log.i(getTag(), "express 点击 $value")
            }

            override fun onShow() {
                Log.i(getTag(), "express dislike 点击show")
            }
        }
    }
}
