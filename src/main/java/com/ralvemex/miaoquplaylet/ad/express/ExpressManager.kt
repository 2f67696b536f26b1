/*
 * Loads one feed ad through the ByteDance ad SDK, renders it into a FrameLayout and hands that
 * container to a caller through ExpressAdListener. The shared instance from the companion holds
 * all state: preload starts a request, requestFeedAd keeps the first ad returned and calls
 * renderAd, which either lets the SDK render a template ad or inflates one of five layouts and
 * binds it through bindAdViews and bindComplianceInfo. loadState goes from 0 to 1 on request and
 * to 2 on load, and back to 0 on failure, on hand-off or on release. showAd answers at once when
 * nothing is loading, or parks its listener while loading so the load, error or render callbacks
 * can answer it later.
 */
package com.ralvemex.miaoquplaylet.ad.express

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder
import com.ralvemex.miaoquplaylet.MintsApplication
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.utils.ActivityProvider
import com.ralvemex.miaoquplaylet.utils.AdLogger
import com.ralvemex.miaoquplaylet.utils.ScreenUtil
import com.ralvemex.miaoquplaylet.utils.TimeUtil

/**
 * Feed media 广告
 */
class ExpressManager {

    /**
     * Gives one shared ExpressManager, created on first access; SYNCHRONIZED lazy builds it only
     * once even under concurrent first access. Every caller of instance therefore sees the same
     * load state, container and parked listener.
     */
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExpressManager() }
        val instance: ExpressManager
            get() = lazyInstance.value
    }

    /**
     * Set to true when an ad is handed out, by showAd or by a template render that the parked
     * listener accepts; it is read only in the render success log.
     */
    private var shown = false
    /**
     * Transitions: preload sets 1, a non-empty load sets 2, and an empty list, a load error, a
     * render failure, an accepted template render, release and every showAd that does not park
     * reset it to 0.
     */
    private var loadState = 0//加载状态 0 未加载 1 加载中 2 加载成功
    private var showTime = 0L//展示时间
    /**
     * Time the last ad arrived; preload and showAd pass it to TimeUtil.isOverTime with limit 50 to
     * decide whether the cached ad has expired. It stays 0 until the first load, which preload
     * checks before trusting the expiry test.
     */
    private var lastLoadTime = 0L
    /**
     * Measured against limit 1, it lets preload restart a request that has stayed in state 1 too
     * long.
     */
    private var preloadTime = 0L//预加载开始时间

    /**
     * Set to true at each request and at each successful showAd.
     */
    private var ready: Boolean = true
    /**
     * adCode and ecpm appear only in the render success log and are cleared by release.
     */
    private var adCode: String = ""
    private var ecpm = ""

    /**
     * Listener parked by showAd while a load is in flight; only the latest caller is kept. The
     * load, error and render callbacks answer it by calling showAd again or renderSuccess, and it
     * is cleared after any answer.
     */
    private var loadCallback: ExpressAdListener? = null

    /**
     * View handed to listeners; preload makes a fresh FrameLayout on the application context for
     * each request, and both render paths put the ad view into it.
     */
    private var container: FrameLayout? = null
    /**
     * First ad of the last successful load; the render and bind methods read it instead of taking
     * it as an argument, so it must be set before renderAd runs.
     */
    private var feedAd: TTFeedAd? = null

    /**
     * VideoView created by playVideo for a video the app plays itself, kept so release can stop
     * it; customVideo is the reporter its listeners send playback events to.
     */
    private var videoView: VideoView? = null
    private var customVideo: TTFeedAd.CustomizeVideo? = null
    /**
     * Written by requestFeedAd and printed in the load log; the slot actually requested is the one
     * passed to AdSlot.Builder.
     */
    private var codeId = ""
    private var mediaInfo = ""

    /**
     * View references for one self-rendered layout, filled by a create method through findViewById
     * and read by bindAdViews and bindComplianceInfo. A field stays null when its layout lacks
     * that id, and the ?. calls skip it; iconImage must exist when the ad has an icon and
     * permissionsContent when it has compliance info, since both are read with !!.
     */
    open class AdViewHolder {
        var viewBinder: MediationViewBinder? = null
        var iconImage: ImageView? = null
        var dislikeIcon: ImageView? = null
        var callToAction: Button? = null
        var title: TextView? = null
        var description: TextView? = null
        var source: TextView? = null
        var logoLayout: RelativeLayout? = null

        //appInfo
        var appInfo: LinearLayout? = null
        /**
         * These views form the compliance block that bindComplianceInfo fills; appInfo is their
         * container and is hidden when the ad carries no compliance info.
         */
        var appName: TextView? = null
        var developer: TextView? = null
        var packageSize: TextView? = null
        var permissionsUrl: TextView? = null
        var privacyUrl: TextView? = null
        var versionName: TextView? = null
        var permissionsContent: TextView? = null
    }

    /**
     * Each subclass adds the image or video slot of one layout; bindAdViews checks the subclass to
     * add that slot to the clickable views.
     */
    private class LargePicViewHolder : AdViewHolder() {
        var mainImage: ImageView? = null
    }

    private class SmallPicViewHolder : AdViewHolder() {
        var smallImage: ImageView? = null
    }

    private class VerticalPicViewHolder : AdViewHolder() {
        var verticalImage: ImageView? = null
    }

    /**
     * Three image slots, loaded only when the ad carries at least three images.
     */
    private class GroupPicViewHolder : AdViewHolder() {
        var image1: ImageView? = null
        var image2: ImageView? = null
        var image3: ImageView? = null
    }

    /**
     * Frame bound to the SDK as the media view, and the parent of the VideoView that playVideo
     * adds.
     */
    private class LargeVideoViewHolder : AdViewHolder() {
        var videoContainer: FrameLayout? = null
    }

    /**
     * 预加载信息流广告 缓存
     */
    fun preload() {
        // Both checks go through TimeUtil.isOverTime: the cached ad counts as expired past limit
        // 50 from lastLoadTime, and a running request as stale past limit 1 from preloadTime.
        val isExpired = TimeUtil.isOverTime(lastLoadTime, 50)
        val isPreloadStale = TimeUtil.isOverTime(preloadTime, 1)
        AdLogger.info(
            AdLogTag.getTag(),
            "gromore信息流--> 1、进入预加载 isLoadSuccess=$loadState isExpired=$isExpired isPreloadStale=$isPreloadStale"
        )
        // Starts a request when nothing is loaded or loading, when the cached ad has expired, or
        // when a request has stayed in state 1 past its limit. Example: state 2 with a recent
        // lastLoadTime gives false for all three parts, so a cached ad is kept and nothing is
        // requested.
        if (loadState == 0 || (lastLoadTime > 0 && isExpired) || (preloadTime > 0 && isPreloadStale && loadState == 1)) {
            AdLogger.info(AdLogTag.getTag(), "gromore信息流--> 2、执行预加载去了=$loadState")
            // State 1 is set before the request so that a showAd arriving meanwhile parks its
            // listener instead of failing.
            preloadTime = System.currentTimeMillis()
            loadState = 1
            // A new container per request, so the view already handed to an earlier caller does
            // not receive the next ad.
            container = FrameLayout(MintsApplication.getContext())
            requestFeedAd()
        }
    }

    /**
     * 加载信息流广告
     */
    private fun requestFeedAd() {
        ready = true
        codeId = "YOUR_EXPRESS_CODE_ID"
        val currentActivity = ActivityProvider.getTopActivity()
        // The native loader is created with the top activity from ActivityProvider as its context.
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(currentActivity)
        // The slot asks for up to three ads with images sized to the screen width and height 0;
        // only the first returned ad is kept.
        mTTAdNative.loadFeedAd(
            AdSlot.Builder()
                .setCodeId("YOUR_FEED_AD_SLOT_ID")
                .setImageAcceptedSize(ScreenUtil.getScreenWidth(MintsApplication.getContext()).toInt(), 0)
                .setAdCount(3)
                .build(), object : TTAdNative.FeedAdListener {

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    AdLogger.info(
                        AdLogTag.getTag(),
                        "gromore信息流--> 3、Gromore  onAdLoaded   expressId=$codeId "
                    )
                    // A non-empty list stores ads[0], stamps lastLoadTime and sets state 2 before
                    // renderAd, because the self-render path answers a parked caller through
                    // showAd, which only hands out an ad in state 2.
                    if (ads != null && ads.isNotEmpty()) {
                        feedAd = ads[0]
                        lastLoadTime = System.currentTimeMillis()
                        loadState = 2
                        renderAd()
                    } else if (ads != null) {
                        // An empty list counts as a failure: with state 0 the parked caller's
                        // showAd takes the loadFail branch.
                        loadState = 0
                        loadCallback?.let { showAd(it) }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    AdLogger.error(AdLogTag.getTag(), "gromore信息流--> 3、load feed ad error : $code, $message")
                    // State 0 must be set before calling showAd so it takes its failure branch; it
                    // also lets the next preload start a new request.
                    loadState = 0
                    // A caller parked in showAd while loading hears the failure.
                    loadCallback?.let { showAd(it) }
                }
            }
        )
    }

    //在容器中播放自渲染视频并上报播放状态
    private fun playVideo(container: ViewGroup, video: String) {
        val videoView = VideoView(MintsApplication.getContext())
        container.addView(videoView)
        this.videoView = videoView
        // customVideo is read from feedAd at call time, so playVideo must run while the ad that
        // owns the URL is stored; a null reporter turns the reports into no-ops.
        customVideo = feedAd?.customVideo
        this.videoView?.setVideoURI(Uri.parse(video))
        // The error report carries the playback position at the moment of failure with the
        // player's what and extra codes.
        this.videoView?.setOnErrorListener { mp, what, extra ->
            customVideo?.reportVideoError(this.videoView!!.currentPosition, what, extra)
            // Returning false leaves the error unhandled, so VideoView goes on with its own error
            // handling.
            false
        }
        this.videoView?.setOnCompletionListener {
            customVideo?.reportVideoFinish()
        }
        this.videoView?.start()
        // The start report follows start() directly and does not wait for the video to be
        // prepared.
        customVideo?.reportVideoStart()
    }

    /**
     * 布局
     */
    private fun renderAd() {
        // Returns quietly when no ad is stored.
        val ad: TTFeedAd = feedAd ?: return
        // Template ads are rendered by the SDK and answer a parked caller from their render
        // callbacks; self-rendered ads are inflated here and answered right away.
        if (ad.mediationManager.isExpress) {
            renderExpressAd(ad)
        } else {
            // imageMode picks one of five layouts; both video modes share the large video layout,
            // and any other mode leaves adView null and the container untouched.
            val imageMode = ad.imageMode
            val adView: View? = when (imageMode) {
                TTAdConstant.IMAGE_MODE_LARGE_IMG -> {
                    //*****大图*****
                    createLargePicView(container)
                }

                TTAdConstant.IMAGE_MODE_SMALL_IMG -> {
                    //*****小图*****
                    createSmallPicView(container)
                }

                TTAdConstant.IMAGE_MODE_VIDEO, TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL -> {
                    //*****视频*****
                    createLargeVideoView(container)
                }

                TTAdConstant.IMAGE_MODE_GROUP_IMG -> {
                    //*****组图*****
                    createGroupPicView(container)
                }

                TTAdConstant.IMAGE_MODE_VERTICAL_IMG -> {
                    //*****1:1大图*****
                    createVerticalPicView(container)
                }

                else -> {
                    Log.i(AdLogTag.getTag(), "展示样式错误")
                    null
                }
            }
            // The ad view fills the container, and removeAllViews runs first so only this ad
            // remains inside it.
            if (adView != null) {
                adView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                container?.removeAllViews()
                container?.addView(adView)
            }
            // No render callback follows a self-rendered ad, so a caller parked in showAd while
            // loading is answered now, as a later showAd would be.
            loadCallback?.let { showAd(it) }
        }
    }

    /**
     * 模板渲染广告
     */
    private fun renderExpressAd(ad: TTFeedAd) {
        // The listener is set before render() at the end, since render reports its outcome through
        // it.
        ad.setExpressRenderListener(object : MediationExpressRenderListener {
            override fun onAdClick() {
                Log.i(AdLogTag.getTag(), "onAdClick")
            }

            override fun onAdShow() {
                Log.i(AdLogTag.getTag(), "onAdShow")
                Log.i(AdLogTag.getTag(), "ad mediaExtraInfo " + ad.mediaExtraInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // Resetting to 0 lets the next preload fetch a replacement; a parked caller hears
                // the failure.
                loadState = 0
                loadCallback?.let { showAd(it) }
                AdLogger.error(
                    AdLogTag.getTag(),
                    "gromore信息流--> 5、展示广告时失败了，onRenderFail msg=" + msg + " code=" + code + " "
                )
            }

            // On success the SDK's adView is moved into the container and offered to the parked
            // listener through renderSuccess; a true return claims the ad as shown.
            override fun onRenderSuccess(view: View?, width: Float, height: Float, complex: Boolean) {
                Log.i(AdLogTag.getTag(), "onRenderSuccess")
                // Dislike callbacks for the template ad are bound to the top activity and only
                // log.
                ad.setDislikeCallback(
                    ActivityProvider.getTopActivity(),
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onCancel() {
                            Log.i(AdLogTag.getTag(), "express dislike 点击了取消")
                        }

                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            Log.i(AdLogTag.getTag(), "express 点击 $value")
                        }

                        override fun onShow() {
                            Log.i(AdLogTag.getTag(), "express dislike 点击show")
                        }

                    })
                val adView = ad.adView
                if (adView != null) {
                    // A view can have only one parent, so adView is detached from any earlier
                    // parent; addView would otherwise throw IllegalStateException.
                    if (adView.parent != null) {
                        val parent = adView.parent as ViewGroup
                        parent.removeView(adView)
                    }
                    container?.addView(adView)
                }

                // renderSuccess yields a nullable Boolean, null when no listener is parked, so
                // only an explicit true counts. Without a taker the state stays 2 and a later
                // showAd hands out this rendered container.
                val taken = loadCallback?.renderSuccess(container)
                if (taken == true) {
                    AdLogger.info(
                        AdLogTag.getTag(), "gromore信息流 onRenderSuccess -> showAd->" + shown
                                + " \n adcode->" + adCode + " ecpm->" + ecpm
                    )
                    // Consumed: state 0 lets the next preload fetch a new ad.
                    loadState = 0
                    shown = true
                    showTime = System.currentTimeMillis()
                }

                // Cleared whether or not the listener took the ad, so each parked listener hears
                // at most one renderSuccess.
                loadCallback = null

            }
        })
        ad.render()
    }

    /**
     * 绑定广告事件交互
     */
    private fun bindAdViews(view: View?, holder: AdViewHolder) {
        // Returns without binding when no ad is stored; view must be a non-null ViewGroup, since
        // it is cast for registerViewForInteraction.
        val ad: TTFeedAd = feedAd ?: return
        // hasDislike decides between showing the dislike icon with its dialog and hiding the icon.
        if (ad.mediationManager?.hasDislike() == true) {
            //dislike设置
            val dislikeDialog: TTAdDislike = ad.getDislikeDialog(ActivityProvider.getTopActivity())
            holder.dislikeIcon?.visibility = View.VISIBLE
            // The dialog is created once per bind and reused on every tap; its interaction
            // callback is set again on each tap.
            holder.dislikeIcon?.setOnClickListener {
                dislikeDialog.showDislikeDialog()
                dislikeDialog.setDislikeInteractionCallback(object :
                    TTAdDislike.DislikeInteractionCallback {
                    override fun onCancel() {
                        Log.i(AdLogTag.getTag(), "dislike 点击了取消")
                    }

                    override fun onSelected(position: Int, s: String?, enforce: Boolean) {
                        Log.i(AdLogTag.getTag(), "点击 $s")
                        // Choosing a dislike reason empties the shared container, taking the ad
                        // off screen while the container stays where the caller put it.
                        container?.removeAllViews()
                    }

                    override fun onShow() {
                        Log.i(AdLogTag.getTag(), "dislike 点击show")
                    }
                })
            }
        } else {
            holder.dislikeIcon?.visibility = View.GONE
        }

        //资质
        bindComplianceInfo(ad, holder)

        //可以被点击的views，比如标题、icon等
        val clickViews: MutableList<View?> = mutableListOf()
        // The root view plus the text and icon views are registered as clickable; entries can be
        // null when a layout lacks an id.
        clickViews.add(view)
        clickViews.add(holder.source)
        clickViews.add(holder.title)
        clickViews.add(holder.description)
        clickViews.add(holder.iconImage)
        // Only the slot of the matching holder subclass is added; a plain AdViewHolder adds
        // nothing more.
        when (holder) {
            is LargePicViewHolder -> {
                clickViews.add(holder.mainImage)
            }

            is SmallPicViewHolder -> {
                clickViews.add(holder.smallImage)
            }

            is VerticalPicViewHolder -> {
                clickViews.add(holder.verticalImage)
            }

            is LargeVideoViewHolder -> {
                clickViews.add(holder.videoContainer)
            }

            is GroupPicViewHolder -> {
                clickViews.add(holder.image1)
                clickViews.add(holder.image2)
                clickViews.add(holder.image3)
            }
        }

        // Only the call-to-action button is registered as a creative view, apart from the ordinary
        // click views; holder.viewBinder passed below tells the SDK which ids the layout uses.
        val creativeViews: MutableList<View?> = mutableListOf()
        //创意按钮设置
        creativeViews.add(holder.callToAction)

        //在实际渲染广告的View上注册展示、点击事件
        ad.registerViewForInteraction(
            ActivityProvider.getTopActivity(),
            view as ViewGroup,
            clickViews,
            creativeViews,
            null,
            object : TTNativeAd.AdInteractionListener {
                // These interaction callbacks only log.
                override fun onAdClicked(app: View?, ad: TTNativeAd?) {
                    Log.i(AdLogTag.getTag(), "onAdClicked")
                }

                override fun onAdCreativeClick(app: View?, ad: TTNativeAd?) {
                    Log.i(AdLogTag.getTag(), "onAdCreativeClick")
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    Log.i(AdLogTag.getTag(), "onAdShow")
                }
            },
            holder.viewBinder

        )

        //标题
        holder.title?.text = ad.title

        //描述
        holder.description?.text = ad.description

        //来源
        holder.source?.text = if (TextUtils.isEmpty(ad.source)) "广告来源" else ad.source

        //Icon 图片
        ad.icon?.let {
            // Glide loads the icon in the scope of the top activity; iconImage must be present
            // because of !!.
            Glide.with(ActivityProvider.getTopActivity())
                .load(it.imageUrl)
                .into(holder.iconImage!!)
        }

        //创意按钮文字
        val button = holder.callToAction
        // The button label follows the interaction type: the ad's buttonText with a fallback for
        // landing-page, browser and download ads, a fixed label for dial ads, and a hidden button
        // for any other type.
        when (ad.interactionType) {
            TTAdConstant.INTERACTION_TYPE_LANDING_PAGE, TTAdConstant.INTERACTION_TYPE_BROWSER -> {
                button?.visibility = View.VISIBLE
                button?.text = ad.buttonText ?: "查看详情"
            }

            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                button?.visibility = View.VISIBLE
                button?.text = ad.buttonText ?: "立即下载"
            }

            TTAdConstant.INTERACTION_TYPE_DIAL -> {
                button?.visibility = View.VISIBLE
                button?.text = "立即拨打"
            }

            else -> {
                button?.visibility = View.GONE
                Log.i(AdLogTag.getTag(), "交互类型异常")
            }
        }
    }

    /**
     * 三方应用资质信息展示
     */
    private fun bindComplianceInfo(ad: TTFeedAd, holder: AdViewHolder) {
        // Compliance info is shown only when the ad supplies it; otherwise the whole appInfo group
        // is hidden.
        if (ad.complianceInfo == null) {
            holder.appInfo?.visibility = View.GONE
        } else {
            holder.appInfo?.visibility = View.VISIBLE

            // Each field is a label plus the ad's value, except package size and permissions URL,
            // which get fixed text.
            val complianceInfo = ad.complianceInfo

            ///////////// 1.应用名称  /////////////
            holder.appName?.text = "应用名称：" + complianceInfo.appName

            ///////////// 2.开发者  /////////////
            holder.developer?.text = "开发者：" + complianceInfo.developerName

            ///////////// 3.包大小  /////////////
            holder.packageSize?.text = "包大小：不支持"

            ///////////// 4.权限url /////////////
            holder.permissionsUrl?.text = "权限url:不支持"

            ///////////// 5.隐私url /////////////
            holder.privacyUrl?.text = "隐私url：" + complianceInfo.privacyUrl

            ///////////// 6.版本号  /////////////
            holder.versionName?.text = "版本号：" + complianceInfo.appVersion

            ///////////// 7.权限内容  /////////////
            holder.permissionsContent!!.let {
                // permissionsContent must exist in the layout because of !!; the permission map is
                // flattened by permissionsToString.
                val map = complianceInfo.permissionsMap
                it.text = "权限内容:" + permissionsToString(map)

            }
        }

    }

    /**
     * Joins each entry as "key : value " in the map's iteration order, so {A=x, B=y} gives "A : x
     * B : y " with a trailing space; a null or empty map gives an empty string.
     */
    private fun permissionsToString(permissionMap: Map<String, String>?): String {
        permissionMap ?: return ""
        val sb = StringBuffer()
        for (key in permissionMap.keys) {
            sb.append("$key : ${permissionMap[key]} ")
        }
        return sb.toString()
    }

    /**
     * 组图
     */
    private fun createGroupPicView(container: ViewGroup?): View {
        // Each create method inflates its layout with the container as parent but without
        // attaching, so the root's layout attributes resolve against the container while renderAd
        // does the adding. The holder is filled by id, the viewBinder names the same ids for the
        // SDK, and bindAdViews runs before images load.
        val holder = GroupPicViewHolder()
        val view: View = LayoutInflater.from(ActivityProvider.getTopActivity())
            .inflate(R.layout.mediation_listitem_ad_group_pic, container, false)
        holder.title = view.findViewById(R.id.tv_listitem_ad_title)
        holder.source = view.findViewById(R.id.tv_listitem_ad_source)
        holder.description = view.findViewById(R.id.tv_listitem_ad_desc)
        holder.image1 = view.findViewById(R.id.iv_listitem_image1)
        holder.image2 = view.findViewById(R.id.iv_listitem_image2)
        holder.image3 = view.findViewById(R.id.iv_listitem_image3)
        holder.iconImage = view.findViewById(R.id.iv_listitem_icon)
        holder.dislikeIcon = view.findViewById(R.id.iv_listitem_dislike)
        holder.callToAction = view.findViewById(R.id.btn_listitem_creative)
        holder.logoLayout = view.findViewById(R.id.tt_ad_logo)

        //appInfo
        holder.appInfo = view.findViewById(R.id.app_info)
        holder.appName = view.findViewById(R.id.app_name)
        holder.developer = view.findViewById(R.id.author_name)
        holder.packageSize = view.findViewById(R.id.package_size)
        holder.permissionsUrl = view.findViewById(R.id.permissions_url)
        holder.permissionsContent = view.findViewById(R.id.permissions_content)
        holder.privacyUrl = view.findViewById(R.id.privacy_agreement)
        holder.versionName = view.findViewById(R.id.version_name)

        // iv_listitem_image1 is given both as the main image and as the first group image.
        holder.viewBinder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_group_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image1)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .groupImage1Id(R.id.iv_listitem_image1)
            .groupImage2Id(R.id.iv_listitem_image2)
            .groupImage3Id(R.id.iv_listitem_image3)
            .build()
        bindAdViews(view, holder)
        // Images load only when the ad has at least three; with two, none of the slots gets one.
        // Indexes 0, 1 and 2 go to image1, image2 and image3.
        val size: Int = feedAd?.imageList?.size ?: 0
        if (size >= 3) {
            val image1 = feedAd?.imageList?.get(0)?.imageUrl
            val image2 = feedAd?.imageList?.get(1)?.imageUrl
            val image3 = feedAd?.imageList?.get(2)?.imageUrl
            if (image1 != null) {
                Glide.with(ActivityProvider.getTopActivity())
                    .load(image1)
                    .into(holder.image1!!)
            }
            if (image2 != null) {
                Glide.with(ActivityProvider.getTopActivity())
                    .load(image2)
                    .into(holder.image2!!)
            }
            if (image3 != null) {
                Glide.with(ActivityProvider.getTopActivity())
                    .load(image3)
                    .into(holder.image3!!)
            }
        }
        return view
    }

    /**
     * Returns null only when inflation fails; an exception while filling or binding is printed and
     * the view is returned as it stands.
     */
    private fun createLargeVideoView(container: ViewGroup?): View? {
        val holder = LargeVideoViewHolder()
        var view: View? = null
        try {
            // This inner catch returns null from the whole method, so renderAd gets no view and
            // leaves the container untouched.
            view = try {
                LayoutInflater.from(ActivityProvider.getTopActivity())
                    .inflate(R.layout.mediation_listitem_ad_large_video, container, false)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            try {
                holder.title = view.findViewById(R.id.tv_listitem_ad_title)
                holder.description = view.findViewById(R.id.tv_listitem_ad_desc)
                holder.source = view.findViewById(R.id.tv_listitem_ad_source)
                holder.videoContainer = view.findViewById(R.id.iv_listitem_video)
                holder.iconImage = view.findViewById(R.id.iv_listitem_icon)
                holder.dislikeIcon = view.findViewById(R.id.iv_listitem_dislike)
                holder.callToAction = view.findViewById(R.id.btn_listitem_creative)
                holder.logoLayout = view.findViewById(R.id.tt_ad_logo)

                //appInfo
                holder.appInfo = view.findViewById(R.id.app_info)
                holder.appName = view.findViewById(R.id.app_name)
                holder.developer = view.findViewById(R.id.author_name)
                holder.packageSize = view.findViewById(R.id.package_size)
                holder.permissionsUrl = view.findViewById(R.id.permissions_url)
                holder.permissionsContent = view.findViewById(R.id.permissions_content)
                holder.privacyUrl = view.findViewById(R.id.privacy_agreement)
                holder.versionName = view.findViewById(R.id.version_name)

                holder.viewBinder =
                    MediationViewBinder.Builder(R.layout.mediation_listitem_ad_large_video)
                        .titleId(R.id.tv_listitem_ad_title)
                        .sourceId(R.id.tv_listitem_ad_source)
                        .descriptionTextId(R.id.tv_listitem_ad_desc)
                        .mediaViewIdId(R.id.iv_listitem_video)
                        .callToActionId(R.id.btn_listitem_creative)
                        .logoLayoutId(R.id.tt_ad_logo)
                        .iconImageId(R.id.iv_listitem_icon)
                        .build()

                //自渲染视频：有视频地址时自行播放
                val videoUrl: String? = feedAd?.customVideo?.videoUrl
                // When the ad exposes a video URL through customVideo, the app plays it in
                // videoContainer, which must then exist; without a URL no VideoView is created.
                if (!TextUtils.isEmpty(videoUrl)) {
                    playVideo(holder.videoContainer!!, videoUrl ?: "")
                }
                // The video and download listeners only log; they are set on feedAd before
                // bindAdViews registers the view.
                feedAd?.setVideoAdListener(object : TTFeedAd.VideoAdListener {
                    override fun onVideoLoad(ad: TTFeedAd?) {
                        Log.i(AdLogTag.getTag(), "onVideoLoad")
                    }

                    override fun onVideoError(errorCode: Int, extraCode: Int) {
                        Log.i(AdLogTag.getTag(), "onVideoError")
                    }

                    override fun onVideoAdStartPlay(ad: TTFeedAd?) {
                        Log.i(AdLogTag.getTag(), "onVideoAdStartPlay")
                    }

                    override fun onVideoAdPaused(ad: TTFeedAd?) {
                        Log.i(AdLogTag.getTag(), "onVideoAdPaused")
                    }

                    override fun onVideoAdContinuePlay(ad: TTFeedAd?) {
                        Log.i(AdLogTag.getTag(), "onVideoAdContinuePlay")
                    }

                    override fun onProgressUpdate(current: Long, duration: Long) {
                        Log.i(AdLogTag.getTag(), "onProgressUpdate")
                    }

                    override fun onVideoAdComplete(ad: TTFeedAd?) {
                        Log.i(AdLogTag.getTag(), "onVideoAdComplete")
                    }

                })

                //下载回调
                feedAd?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        Log.i(AdLogTag.getTag(), "setDownloadListener")
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        Log.i(AdLogTag.getTag(), "onDownloadActive")
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        Log.i(AdLogTag.getTag(), "onDownloadPaused")
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        Log.i(AdLogTag.getTag(), "onDownloadFailed")
                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {
                        Log.i(AdLogTag.getTag(), "onDownloadFinished")
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                        Log.i(AdLogTag.getTag(), "onInstalled")
                    }
                })
                bindAdViews(view, holder)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * 大图
     */
    private fun createLargePicView(container: ViewGroup?): View {
        val holder = LargePicViewHolder()
        val view = LayoutInflater.from(ActivityProvider.getTopActivity())
            .inflate(R.layout.mediation_listitem_ad_large_pic, container, false)
        holder.title = view.findViewById(R.id.tv_listitem_ad_title)
        holder.description = view.findViewById(R.id.tv_listitem_ad_desc)
        holder.source = view.findViewById(R.id.tv_listitem_ad_source)
        holder.mainImage = view.findViewById(R.id.iv_listitem_image)
        holder.iconImage = view.findViewById(R.id.iv_listitem_icon)
        holder.dislikeIcon = view.findViewById(R.id.iv_listitem_dislike)
        holder.callToAction = view.findViewById(R.id.btn_listitem_creative)
        holder.logoLayout = view.findViewById(R.id.tt_ad_logo)
        //appInfo
        holder.appInfo = view.findViewById(R.id.app_info)
        holder.appName = view.findViewById(R.id.app_name)
        holder.developer = view.findViewById(R.id.author_name)
        holder.packageSize = view.findViewById(R.id.package_size)
        holder.permissionsUrl = view.findViewById(R.id.permissions_url)
        holder.permissionsContent = view.findViewById(R.id.permissions_content)
        holder.privacyUrl = view.findViewById(R.id.privacy_agreement)
        holder.versionName = view.findViewById(R.id.version_name)
        holder.viewBinder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_large_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image)
            .callToActionId(R.id.btn_listitem_creative)
            .logoLayoutId(R.id.tt_ad_logo)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        bindAdViews(view, holder)
        // An empty image list returns the bound view without a main image; otherwise the first
        // image's URL, when present, is loaded into mainImage.
        if (feedAd?.imageList?.size == 0) {
            return view
        }
        feedAd?.let {
            val uri = it.imageList[0]?.imageUrl
            if (uri != null) {
                Glide.with(ActivityProvider.getTopActivity())
                    .load(uri)
                    .into(holder.mainImage!!)
            }
        }
        return view
    }

    /**
     * 小图
     */
    private fun createSmallPicView(container: ViewGroup?): View {
        // Like the vertical layout, this one leaves holder.logoLayout unset, while the viewBinder
        // still names tt_ad_logo for the SDK.
        val view: View = LayoutInflater.from(ActivityProvider.getTopActivity())
            .inflate(R.layout.mediation_listitem_ad_small_pic, container, false)
        val holder = SmallPicViewHolder()
        holder.title = view.findViewById(R.id.tv_listitem_ad_title)
        holder.source = view.findViewById(R.id.tv_listitem_ad_source)
        holder.description = view.findViewById(R.id.tv_listitem_ad_desc)
        holder.smallImage = view.findViewById(R.id.iv_listitem_image)
        holder.iconImage = view.findViewById(R.id.iv_listitem_icon)
        holder.dislikeIcon = view.findViewById(R.id.iv_listitem_dislike)
        holder.callToAction = view.findViewById(R.id.btn_listitem_creative)
        //appInfo
        holder.appInfo = view.findViewById(R.id.app_info)
        holder.appName = view.findViewById(R.id.app_name)
        holder.developer = view.findViewById(R.id.author_name)
        holder.packageSize = view.findViewById(R.id.package_size)
        holder.permissionsUrl = view.findViewById(R.id.permissions_url)
        holder.permissionsContent = view.findViewById(R.id.permissions_content)
        holder.privacyUrl = view.findViewById(R.id.privacy_agreement)
        holder.versionName = view.findViewById(R.id.version_name)
        holder.viewBinder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_small_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .sourceId(R.id.tv_listitem_ad_source)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .mainImageId(R.id.iv_listitem_image)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        bindAdViews(view, holder)
        // Same image rule as the large layout: only the first image, loaded into smallImage.
        if (feedAd?.imageList?.size == 0) {
            return view
        }
        feedAd?.let {
            val uri = it.imageList[0]?.imageUrl
            if (uri != null) {
                Glide.with(ActivityProvider.getTopActivity())
                    .load(uri)
                    .into(holder.smallImage!!)
            }
        }
        return view
    }

    /**
     * 1:1大图
     */
    private fun createVerticalPicView(container: ViewGroup?): View {
        // The 1:1 picture layout; its binder registers the single image as the main image.
        val holder = VerticalPicViewHolder()
        val view: View = LayoutInflater.from(ActivityProvider.getTopActivity())
            .inflate(R.layout.mediation_listitem_ad_vertical_pic, container, false)
        holder.title = view.findViewById(R.id.tv_listitem_ad_title)
        holder.source = view.findViewById(R.id.tv_listitem_ad_source)
        holder.description = view.findViewById(R.id.tv_listitem_ad_desc)
        holder.verticalImage = view.findViewById(R.id.iv_listitem_image)
        holder.iconImage = view.findViewById(R.id.iv_listitem_icon)
        holder.dislikeIcon = view.findViewById(R.id.iv_listitem_dislike)
        holder.callToAction = view.findViewById(R.id.btn_listitem_creative)
        //appInfo
        holder.appInfo = view.findViewById(R.id.app_info)
        holder.appName = view.findViewById(R.id.app_name)
        holder.developer = view.findViewById(R.id.author_name)
        holder.packageSize = view.findViewById(R.id.package_size)
        holder.permissionsUrl = view.findViewById(R.id.permissions_url)
        holder.permissionsContent = view.findViewById(R.id.permissions_content)
        holder.privacyUrl = view.findViewById(R.id.privacy_agreement)
        holder.versionName = view.findViewById(R.id.version_name)
        holder.viewBinder = MediationViewBinder.Builder(R.layout.mediation_listitem_ad_vertical_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .descriptionTextId(R.id.tv_listitem_ad_desc)
            .mainImageId(R.id.iv_listitem_image)
            .iconImageId(R.id.iv_listitem_icon)
            .callToActionId(R.id.btn_listitem_creative)
            .sourceId(R.id.tv_listitem_ad_source)
            .logoLayoutId(R.id.tt_ad_logo)
            .build()
        bindAdViews(view, holder)
        // The first image goes into verticalImage, skipped for an empty list.
        if (feedAd?.imageList?.size == 0) {
            return view
        }
        feedAd?.let {
            val uri = it.imageList[0]?.imageUrl
            if (uri != null) {
                Glide.with(ActivityProvider.getTopActivity())
                    .load(uri)
                    .into(holder.verticalImage!!)
            }
        }
        return view
    }

    /**
     * Drops the cached ad and any parked listener; container, lastLoadTime, shown and showTime
     * keep their values, and with state 0 the next preload requests a new ad.
     */
    fun release() {
        adCode = ""
        ecpm = ""
        mediaInfo = ""
        // The self-played video stops, and the destroyed ad no longer counts as loaded.
        videoView?.stopPlayback()
        feedAd?.destroy()
        feedAd = null
        loadState = 0
        loadCallback = null
    }

    /**
     * 展示
     */
    fun showAd(callBack: ExpressAdListener?) {
        // Expiry uses the same limit 50 on lastLoadTime as preload, so an ad that preload would
        // replace is refused here as well.
        val isExpired = TimeUtil.isOverTime(lastLoadTime, 50)

        // While a request runs, the listener is parked and replaces any earlier one; the load,
        // error or render callbacks later call showAd with it or answer it through renderSuccess.
        if (loadState == 1) {
            loadCallback = callBack
            AdLogger.info(AdLogTag.getTag(), "gromore信息流--> 3.9、广告加载中 LoadSuccess = $loadState")
            return
        }

        // Any parked listener is dropped once showAd answers directly; when showAd is called from
        // a callback, this clears the very listener it was passed.
        loadCallback = null
        // Only a loaded, unexpired ad is handed out. Example: state 2 with a recent lastLoadTime
        // gives loadSuccess; state 2 past the limit, or state 0 after an error, gives loadFail.
        if (loadState == 2 && !isExpired) {
            //可以展示
            AdLogger.info(
                AdLogTag.getTag(),
                "gromore信息流--> 4、展示广告 LoadSuccess=" + loadState + " isExpired=" + isExpired
            )
            shown = true
            showTime = System.currentTimeMillis()
            // State 0 means each loaded ad goes to one caller and the next preload fetches
            // another; the container is handed over as it is, holding a self-rendered view or an
            // already rendered template.
            loadState = 0
            ready = true
            callBack?.loadSuccess(container)
        } else {
            //不能展示，广告加载失败
            AdLogger.error(AdLogTag.getTag(), "gromore信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  ")
            // Failing also resets to 0, so an expired ad in state 2 is dropped and the next
            // preload loads again.
            loadState = 0
            callBack?.loadFail()
        }

    }

}
