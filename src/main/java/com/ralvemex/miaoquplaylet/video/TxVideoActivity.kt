/*
 * Plays a series' episodes as pages of a SuperShortVideoView and handles VIP tips, draw ads and
 * unlocking episodes with reward ads. getBundleExtras parses the incoming VedioBean, and
 * onPostCreateWithPreCreate attaches the presenter, requests the episode index and wires the
 * views. The presenter answers through onVideoIndex and onEpisodesUnlocked. Both rebuild the page
 * list from episodes with buildVideoItems and hand it to the view. Each page change goes through
 * onPageChanged, which hides the controls on ad or unlock pages and, on episode pages, shows the
 * tip dialog and saves history. onResume reloads the index once the user becomes VIP.
 */
package com.ralvemex.miaoquplaylet.video

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import click.isFastClick

import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.ad.AdManager
import com.ralvemex.miaoquplaylet.ad.FallbackAdManager
import com.ralvemex.miaoquplaylet.ad.RewardAdListener
import com.ralvemex.miaoquplaylet.ad.draw.DrawExpressManager
import com.ralvemex.miaoquplaylet.ad.express.ExpressManager
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.NineShowBean
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.mvp.model.VideoMultiItemEntity
import com.ralvemex.miaoquplaylet.ui.activitys.NineActivity
import com.ralvemex.miaoquplaylet.ui.activitys.VipActivity
import com.ralvemex.miaoquplaylet.ui.activitys.base.BaseActivity
import com.ralvemex.miaoquplaylet.ui.widgets.DialogListener
import com.ralvemex.miaoquplaylet.ui.widgets.VideoEpisodeDialog
import com.ralvemex.miaoquplaylet.ui.widgets.VipCountDialog
import com.ralvemex.miaoquplaylet.utils.PrefsHelper
import com.ralvemex.miaoquplaylet.utils.SpanUtils
import com.ralvemex.miaoquplaylet.video.tx.SuperShortVideoView
import com.ralvemex.miaoquplaylet.video.tx.VideoModel
import com.google.gson.Gson

import app.adapter.EpisodeAdapter

import manager.HistoryManager
import manager.UserManager

import mvpview.IVideoView

import presenter.VideoPresenter

import app.shortvideo.ShortVideoAdapter

import java.util.ArrayList

/**
 * Number of episode items between inserted draw-ad items: with 5, ads sit at list positions 5, 11,
 * 17, after episodes 5, 10 and 15.
 */
private const val DRAW_AD_SPACING = 5

/**
 * Acts as the presenter's view, the episode picker's click target and the receiver of child-view
 * clicks inside the video list.
 */
class TxVideoActivity : BaseActivity(), View.OnClickListener, IVideoView,
    EpisodeAdapter.OnEpisodeClickListener,
    ShortVideoAdapter.OnCustomChildClickListener {
    /**
     * Kept so that a second picker is not opened while one is still showing.
     */
    private var episodeDialog: VideoEpisodeDialog? = null

    /**
     * Runs on every page change of the video view, and ad or unlock pages return early, so they
     * never trigger the tip dialog or a history save.
     */
    private fun onPageChanged(position: Int) {
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        val isAd = videoView.isAdItem(position) || videoView.isUnlockItem(position)
        if (isAd) {
            findViewById<View>(R.id.fm_bottom).visibility = View.GONE
            findViewById<View>(R.id.ll_lucky).visibility = View.GONE
            videoView.pause()
            return
        }
        findViewById<View>(R.id.fm_bottom).visibility = View.VISIBLE
        // Episode number for episode items, otherwise the raw position.
        val realIndex = resolveItemIndex(position)
        showVipDialog(realIndex)
        updateLuckyVisibility(realIndex)
        val list = videoView.data
        // Only type 1 items carry an episode, so only those record seeIndex and write history.
        if (list.size > position && list[position].itemType == 1) {
            video!!.seeIndex = list[position].video!!.vedioIndex
            video!!.orderTags = orderTags
            HistoryManager.saveHistory(video!!)
        }
    }

    /**
     * Mirrors the isShow of the latest nine-show response.
     */
    private var luckyEnabled = false
    /**
     * The lucky entry is visible when either the in-memory flag or the persisted LUCKY_FLAG is
     * true.
     */
    private fun updateLuckyVisibility(realIndex: Int) {
        val switchEnabled = PrefsHelper.instance.getBoolean("LUCKY_FLAG", false)
        if (!luckyEnabled && !switchEnabled) {
            findViewById<View>(R.id.ll_lucky).visibility = View.GONE
        } else {
            findViewById<View>(R.id.ll_lucky).visibility = View.VISIBLE
        }
    }

    /**
     * Parsed from the bundle, then replaced by the server's vedioMsg in onVideoIndex.
     */
    private var video: VedioBean? = null
    private var indexList: IndexList? = null
    private var tipList: ArrayList<String>? = null
    /**
     * Taken from the incoming bean and put back on video before each history save, because
     * onVideoIndex swaps video for the server bean.
     */
    private var orderTags: ArrayList<String>? = null
    /**
     * Set from the VEDIO_NEXT extra; it makes onVideoIndex start from recommendIndex instead of
     * seeIndex.
     */
    private var fromRecommend = false

    override fun onVideoIndexFailed() {
    }

    /**
     * Creates a new dialog on each call unless the previous one is still showing, and seeds it
     * with the view's realSeeIndex.
     */
    private fun showEpisodeDialog() {
        if (episodeDialog != null) {
            if (episodeDialog!!.isShowing) {
                return
            }
        }
        episodeDialog = VideoEpisodeDialog(this, video, DialogCloseListener())
        episodeDialog!!.setCurrentIndex(findViewById<SuperShortVideoView>(R.id.super_short_video_view).realSeeIndex)
        episodeDialog?.setOnEpisodeClickListener(this)
        episodeDialog?.show()
    }

    /**
     * Example with tipMaxIndex 3 and unlockIndex 10: episodes 2 and 3 show the dialog, while
     * episodes 1 and 4 do not. A tipMaxIndex of 0 turns it off.
     */
    private fun showVipDialog(index: Int) {
        if (isFinishing) {
            return
        }
        if (video!!.tipMaxIndex != 0 && index != 1) {
            if (video!!.tipMaxIndex >= index && index <= video!!.unlockIndex) {
                val tipDialog =
                    VipCountDialog(this, video!!, tipList).setOnDialogDismiss(VipDismissListener())
                tipDialog.show()
            }
        }
    }

    /**
     * Rebuilds the whole list from episodes on every call, and empty episodes give an empty list.
     * With 12 episodes, draw ads ready and 12 of 20 unlocked, it yields 12 episode items, 2 ads
     * and 1 unlock item, 15 in all.
     */
    private fun buildVideoItems(): List<VideoMultiItemEntity> {
        val items = mutableListOf<VideoMultiItemEntity>()
        if (episodes.isNotEmpty()) {
            // Non-VIP users get a draw-ad page after every DRAW_AD_SPACING episodes while one is loaded.
            val drawAds = !UserManager.getInstance().isVip() && DrawExpressManager.instance.canShow()
            episodes.forEachIndexed { i, it ->
                items.add(VideoMultiItemEntity(1, it, VideoModel(it.vedioUrl)))
                if (drawAds && (i + 1) % DRAW_AD_SPACING == 0) {
                    items.add(VideoMultiItemEntity(3, null, null))
                }
            }
            // A type 2 item is appended while not all episodes are unlocked
            if (video!!.unlockIndex < video!!.vedioTotal) {
                // The unlock item reuses the first episode and its URL as payload.
                items.add(VideoMultiItemEntity(2, episodes[0], VideoModel(episodes[0].vedioUrl)))
            }
        }
        return items
    }

    /**
     * Handles clicks on views inside list items.
     */
    override fun onCustomChildClick(view: View, position: Int) {
        when (view.id) {
            R.id.vip -> {
                val bundle = Bundle()
                // The id is sent as a string. onResume reloads once the purchase turns the user
                // VIP.
                bundle.putString("VEDIO_ID", video!!.vedioId.toString())
                bundle.putString("THIRD_ID", video!!.thirdId)
                readyGoWithBundle(VipActivity::class.java, bundle)
            }
            R.id.ll_collect -> {
                val vedioBean = video ?: return
                // collect 0 means not collected, and the flag changes only in the presenter's
                // success callbacks.
                if (vedioBean.collect == 0) {
                    getPresenter().collect("" + vedioBean.vedioId)
                } else {
                    getPresenter().cancelCollect("" + vedioBean.vedioId)
                }
            }
            R.id.leave -> finish()
            // Shows a reward ad for slot "1". A non-null reward map gets the vedioId added and is
            // sent to unlockEpisodes.
            R.id.tv_watch_ad -> AdManager.instance.showRewardVideo(this, "1", object : RewardAdListener {
                // Once the ad has been clicked, a later failure does not fall back to another ad.
                var isClick = false
                override fun onAdClick() {
                    isClick = true
                }
                override fun onReward(result: HashMap<String, Any>?) {
                    if (result == null) {
                        return
                    }
                    result["vedioId"] = video!!.vedioId
                    getPresenter().unlockEpisodes(result)
                }
                override fun onAdFailed() {
                    if (isClick) return
                    // AdRewardCallback unlocks the same way but only shows a toast on failure, so
                    // the fallback chain ends there.
                    FallbackAdManager.showRewardVideo(this@TxVideoActivity, "1", AdRewardCallback(this@TxVideoActivity))
                }
            })
        }
    }

    /**
     * The presenter is attached before loadVideoIndex so its callback reaches this view. Without a
     * bean from the bundle no request is made, but the views are still wired.
     */
    override fun onPostCreateWithPreCreate() {
        getPresenter().attachView(this)
        if (video != null) {
            getPresenter().loadVideoIndex("" + video!!.vedioId)
        }
        initViews()
    }

    override fun showLoading() {

    }

    /**
     * Persists isShow so that updateLuckyVisibility sees it on later page changes. The status
     * reads "2/5", with 2 in red, for complete 2 and need 5, and switches to the claimable text
     * once complete reaches need.
     */
    override fun onNineShow(data: NineShowBean) {
        PrefsHelper.instance.putBoolean("LUCKY_FLAG", data.isShow)
        luckyEnabled = data.isShow
        if (luckyEnabled) {
            val complete = data.complete
            val need = data.need
            if (complete >= need) {
                findViewById<TextView>(R.id.tv_lucky_status).text =
                    SpanUtils().append("可领取").setForegroundColor(resources.getColor(R.color.apk_uninstalled))
                        .create()
            } else {
                findViewById<TextView>(R.id.tv_lucky_status).text = SpanUtils().append(complete.toString())
                    .setForegroundColor(resources.getColor(R.color.red))
                    .append("/")
                    .append(need.toString())
                    .create()
            }
        }
    }

    /**
     * playIndex is derived from the current bean before it is replaced. From a recommendation,
     * recommendIndex 8 with unlockIndex 5 gives 7, clamped to 4. Otherwise seeIndex 3 gives 2.
     */
    override fun onVideoIndex(indexList: IndexList) {
        if (fromRecommend) {
            playIndex = video!!.recommendIndex - 1
            if (playIndex >= video!!.unlockIndex - 1) {
                playIndex = video!!.unlockIndex - 1
            }
        } else {
            playIndex = video!!.seeIndex - 1
        }
        // Values above vedioTotal, and 0 or below (for example seeIndex 0 gives -1), fall back to
        // 0.
        if (playIndex > video!!.vedioTotal || playIndex <= 0) {
            playIndex = 0
        }
        tipList = indexList.tip
        video = indexList.vedioMsg
        this.indexList = indexList
        // The episode list is replaced, not merged, so a reload after turning VIP rebuilds
        // everything.
        episodes.clear()
        episodes.addAll(indexList.list)
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        videoView.setDataSource(video, buildVideoItems(), playIndex)
    }

    /**
     * Example: 10 episodes plus 5 unlocked sets unlockIndex to 15, and if vedioTotal is 15 the
     * rebuilt list no longer ends with an unlock item. addData receives the list rebuilt from all
     * episodes.
     */
    override fun onEpisodesUnlocked(indexList: IndexList) {
        episodes.addAll(indexList.list)
        video!!.unlockIndex = episodes.size
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        videoView.addData(buildVideoItems())
    }

    override fun onCollectSuccess() {
        video!!.collect = 1
    }

    override fun onCancelCollectSuccess() {
        video!!.collect = 0
    }

    override fun onCancelCollectFailed() {
    }

    /**
     * VIP status captured at construction and compared in onResume.
     */
    private var initialVipState: Boolean = UserManager.getInstance().isVip()
    /**
     * Backs buildVideoItems; it is replaced in onVideoIndex and appended to in onEpisodesUnlocked.
     */
    private var episodes: ArrayList<IndexList.VedioEpisodeBean> = ArrayList()

    // Finds the list position of the episode with the given number
    private fun findPositionByIndex(index: Int): Int {
        // Returns the first type 1 match, or the number itself when the list is empty or has no
        // match. With an ad after episode 5, episode 6 sits at position 6.
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        val list = videoView.data
        if (list.size > 0) {
            for (i in 0 until list.size) {
                if (list[i].itemType == 1 && list[i].video!!.vedioIndex == index) {
                    return i
                }
            }
        }
        return index
    }

    // Maps a list position to the episode number of the item there
    private fun resolveItemIndex(index: Int): Int {
        // Example: position 6 after one ad resolves to episode 6. Ad and unlock positions, and an
        // empty list, return the position unchanged.
        var resolved = index
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        val list = videoView.data
        if (list.size > 0) {
            if (list[resolved].itemType == 1) {
                resolved = list[resolved].video!!.vedioIndex
            }
        }
        return resolved
    }

    private var videoPresenter: VideoPresenter? = null
    /**
     * Starting item for setDataSource; onVideoIndex always sets it before it is used.
     */
    private var playIndex = 1
    /**
     * Creates the presenter lazily. Every caller goes through here, so the instance attached in
     * onPostCreateWithPreCreate is the one detached in onDestroy.
     */
    private fun getPresenter(): VideoPresenter {
        if (videoPresenter == null) {
            videoPresenter = VideoPresenter()
        }
        return videoPresenter!!
    }

    private fun initViews() {

        // Draw ads are preloaded for non-VIP users because buildVideoItems inserts them only when
        // DrawExpressManager.canShow().
        if (!UserManager.getInstance().isVip()) {
            ExpressManager.instance.preload()
            DrawExpressManager.instance.preloadAd()
        }
        val episodeTv: TextView = findViewById(R.id.episode_tv)
        // Shows the total episode count and completion status; with no bean, %d formats null as
        // "null".
        val episodeTxt = String.format(
            "共%d集  %s",
            video?.vedioTotal,
            if (video?.completeStatus == 0) "已完结" else "更新中"
        )
        episodeTv.text = episodeTxt
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        videoView.setOnCustomChildClickListener(this)
        videoView.setOnPageChangeListener { position ->
            onPageChanged(position)
        }
        findViewById<View>(R.id.fm_bottom).setOnClickListener(this)
        findViewById<View>(R.id.close_iv).setOnClickListener(this)
        findViewById<View>(R.id.ll_lucky).setOnClickListener(this)
    }

    /**
     * Dismisses the dialog after the base handling of any click.
     */
    internal class DialogCloseListener : DialogListener() {
        override fun onClick(dialog: Dialog?, v: View?) {
            super.onClick(dialog, v)
            dialog?.dismiss()
        }
    }

    internal class VipDismissListener : VipCountDialog.OnDialogDismiss {
        override fun onDialogDismiss() {}
    }

    /**
     * Used only on the fallback ad path.
     */
    internal class AdRewardCallback(private val activity: TxVideoActivity) :
        RewardAdListener {
        override fun onAdClick() {}
        override fun onReward(result: HashMap<String, Any>?) {
            if(result == null) return
            result["vedioId"] = activity.video!!.vedioId
            activity.getPresenter().unlockEpisodes(result)
        }
        override fun onAdFailed() {
            activity.showToast("广告太火爆了，请稍候再试")
        }
    }

    /**
     * Gson returns null for a missing VEDIO_BEAN, which leaves video null so no index request is
     * made. From a recommendation, recommendIndex 3 becomes 4, and onVideoIndex later turns that
     * into start index 3.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        val json = bundle?.getString("VEDIO_BEAN")
        fromRecommend = bundle?.getBoolean("VEDIO_NEXT", false) == true
        val gson = Gson()
        video = gson.fromJson(json, VedioBean::class.java)
        orderTags = video?.orderTags
        if (fromRecommend && video != null) {
            video!!.recommendIndex = video!!.recommendIndex + 1
        }
        super.getBundleExtras(bundle)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_tx_video
    }

    override fun isBindEventBusHere(): Boolean {
        return false
    }

    override fun hideLoading() {
    }

    /**
     * Clicks are dropped when isFastClick reports one too soon for the same view id.
     */
    override fun onClick(v: View?) {
        if (isFastClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.ll_lucky -> readyGo(NineActivity::class.java)
            R.id.close_iv -> finish()
            R.id.fm_bottom -> showEpisodeDialog()
            else -> {
            }
        }
    }

    /**
     * Playback stops before super.onDestroy and the player is released after it; the ad managers
     * are then released and the presenter is detached last.
     */
    override fun onDestroy() {
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        videoView.stop()
        super.onDestroy()
        videoView.releasePlayer()
        DrawExpressManager.instance.release()
        ExpressManager.instance.release()
        getPresenter().detachView()
    }

    override fun onPause() {
        super.onPause()
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        videoView.resume()
        // Refreshes the lucky progress on every resume.
        getPresenter().loadNineShow()
        // 付费状态检查
        if (initialVipState != UserManager.getInstance().isVip()) {
            // Remembered, so only the resume that sees the change reloads.
            initialVipState = UserManager.getInstance().isVip()
            // Only a change to VIP triggers a reload; losing VIP just updates the stored state.
            // The reload runs as a VIP user, so the rebuilt list has no draw ads.
            if (UserManager.getInstance().isVip()) {
                fromRecommend = false
                playIndex = videoView.currentPosition
                if (video != null) {
                    getPresenter().loadVideoIndex("" + video!!.vedioId)
                }
            }
        }
    }

    /**
     * index is zero-based, so index + 1 is the episode number. Example: with unlockIndex 10,
     * tapping 12 jumps to the last item, the unlock page when one exists, while tapping 4 scrolls
     * to episode 5.
     */
    override fun onEpisodeClick(index: Int) {
        episodeDialog?.dismiss()
        val videoView: SuperShortVideoView = findViewById(R.id.super_short_video_view)
        val list = videoView.data
        if (index >= video!!.unlockIndex) {
            videoView.scrollToPosition(list.size - 1)
        } else {
            videoView.scrollToPosition(findPositionByIndex(index + 1))
        }
    }
}
