package app.shortvideo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.ad.draw.DrawExpressManager
import com.ralvemex.miaoquplaylet.ad.express.ExpressAdListener
import com.ralvemex.miaoquplaylet.ad.express.ExpressManager
import com.ralvemex.miaoquplaylet.mvp.model.IndexList
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.mvp.model.VideoMultiItemEntity
import com.ralvemex.miaoquplaylet.utils.ScreenUtil
import com.ralvemex.miaoquplaylet.video.tx.TXVideoBaseView
import manager.UserManager

class ShortVideoAdapter : BaseMultiItemQuickAdapter<VideoMultiItemEntity, BaseViewHolder>(null) {

    /**
     * Series-level bean shared by every item. Title, cover, hot count, collect flag, unlock range
     * and seeIndex are all read from it, through safe calls, so a null bean blanks or skips fields
     * instead of throwing.
     */
    private var video: VedioBean? = null
    private var videoEndListener: TXVideoBaseView.OnVideoEndListener? = null
    private var customChildClickListener: OnCustomChildClickListener? = null

    /**
     * Each entity's item type selects one of these layouts.
     */
    init {
        addItemType(1, R.layout.player_item_short_video_play)
        addItemType(2, R.layout.item_block_view)
        addItemType(3, R.layout.item_draw_ad)
    }

    /**
     * Routes each holder by view type: 1 binds an episode, 2 binds the unlock block, and every
     * other type, not only 3, goes to the draw ad.
     */
    override fun convert(holder: BaseViewHolder, item: VideoMultiItemEntity) {
        when (holder.itemViewType) {
            1 -> bindVideoItem(holder, item.video)
            2 -> bindBlockView(holder)
            else -> showDrawAd(holder)
        }
    }

    /**
     * Runs only for episode items and only once a series bean is set, so nothing is stopped before
     * setVideo.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == 1) {
            val currentVideo = video
            if (currentVideo != null) {
                // Uses the position the item is laid out at; after the list is replaced that
                // position can be stale, past the list or on a page with no episode: nothing to stop.
                val episode = data.getOrNull(holder.layoutPosition)?.video ?: return
                // Stop the episode that is being watched once its item leaves the screen
                if (currentVideo.seeIndex == episode.vedioIndex) {
                    // Pauses, then releases, the player inside the item.
                    holder.getView<TXVideoBaseView>(R.id.baseItemView).pause()
                    holder.getView<TXVideoBaseView>(R.id.baseItemView).release()
                }
            }
        }
    }

    /**
     * Clearing the Glide request cancels any pending cover load, so a late image cannot land in
     * the holder after it is reused.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == 1) {
            Glide.with(context).clear(holder.getView<View>(R.id.iv_cover))
        }
    }

    fun setOnCustomChildClickListener(listener: OnCustomChildClickListener) {
        customChildClickListener = listener
    }

    fun setOnVideoEndListener(listener: TXVideoBaseView.OnVideoEndListener) {
        videoEndListener = listener
    }

    /**
     * Only swaps the stored bean and triggers no refresh, so items already bound keep their old
     * texts until they bind again.
     */
    fun setVideo(video: VedioBean) {
        this.video = video
    }

    /**
     * The position passed is holder.adapterPosition at click time, which can be
     * RecyclerView.NO_POSITION (-1) while the item is being removed.
     */
    interface OnCustomChildClickListener {
        fun onCustomChildClick(view: View, position: Int)
    }

    /**
     * The ad view is attached only in loadSuccess; renderSuccess does nothing. On loadFail the
     * container keeps whatever it already holds, which for a reused holder is the earlier ad.
     */
    private fun showDrawAd(holder: BaseViewHolder) {
        DrawExpressManager.instance.showAd(object : ExpressAdListener {
            override fun renderSuccess(adView: FrameLayout?): Boolean {
                return false
            }

            override fun loadSuccess(adView: FrameLayout?) {
                adView?.let {
                    // A View can have only one parent, so the ad view is detached from any earlier
                    // container first; otherwise addView throws IllegalStateException.
                    ScreenUtil.removeFromParent(it)
                    val container = holder.getView<FrameLayout>(R.id.fl_ad_container)
                    container.removeAllViews()
                    container.addView(it)
                }
                // The next ad is preloaded after every loadSuccess, even when adView is null.
                DrawExpressManager.instance.preloadAd()
            }

            override fun loadFail() {
            }
        })
    }

    /**
     * The background is the series cover, not an episode frame. The vip view and its click
     * forwarding are shown only when UserManager reports a VIP user.
     */
    private fun bindBlockView(holder: BaseViewHolder) {
        Glide.with(context).load(video?.coverImage).into(holder.getView<ImageView>(R.id.iv_bg))
        val vipView = holder.getView<View>(R.id.vip)
        if (UserManager.getInstance().isVip()) {
            vipView.visibility = View.VISIBLE
            vipView.setOnClickListener { onVipClick(this@ShortVideoAdapter, holder, it) }
        } else {
            vipView.visibility = View.GONE
        }

        val currentVideo = video
        if (currentVideo != null) {
            // Example: unlockIndex 4 and adGiveVedioNum 3 give the range 5-7, that is,
            // unlockIndex+1 through unlockIndex+adGiveVedioNum.
            holder.getView<TextView>(R.id.tv_title).text =
                String.format(
                    "解锁%s·第%d-%d集",
                    currentVideo.title,
                    currentVideo.unlockIndex + 1,
                    currentVideo.unlockIndex + currentVideo.adGiveVedioNum
                )
            holder.getView<TextView>(R.id.tv_get_point).text =
                String.format("看激励视频解锁%d集剧情\n请按照顺序解锁", currentVideo.adGiveVedioNum)
            holder.getView<TextView>(R.id.tv_watch_ad).text = "查看激励视频"
            // The watch-ad and leave views both report through the same callback, so the listener
            // must tell them apart by view id.
            holder.getView<View>(R.id.tv_watch_ad).setOnClickListener {
                onUnlockClick(this@ShortVideoAdapter, holder, it)
            }
            holder.getView<View>(R.id.leave).setOnClickListener {
                onUnlockClick(this@ShortVideoAdapter, holder, it)
            }
        }

        // Both renderSuccess and loadSuccess attach the ad. If both fire, removeFromParent and
        // removeAllViews keep a single copy, but preload runs twice.
        ExpressManager.instance.showAd(object : ExpressAdListener {
            override fun renderSuccess(adView: FrameLayout?): Boolean {
                adView?.let {
                    ScreenUtil.removeFromParent(it)
                    val container = holder.getView<FrameLayout>(R.id.fl_ad_container)
                    container.removeAllViews()
                    container.addView(it)
                }
                ExpressManager.instance.preload()
                return false
            }

            override fun loadSuccess(adView: FrameLayout?) {
                adView?.let {
                    ScreenUtil.removeFromParent(it)
                    val container = holder.getView<FrameLayout>(R.id.fl_ad_container)
                    container.removeAllViews()
                    container.addView(it)
                }
                ExpressManager.instance.preload()
            }

            override fun loadFail() {
            }
        })
    }

    private fun onVipClick(
        shortVideoAdapter: ShortVideoAdapter?,
        holder: BaseViewHolder,
        view: View
    ) {
        // The adapter reference is passed in explicitly, and a null adapter or an unset listener
        // silently drops the click.
        shortVideoAdapter?.customChildClickListener?.onCustomChildClick(view, holder.adapterPosition)
    }

    private fun onUnlockClick(
        shortVideoAdapter: ShortVideoAdapter?,
        holder: BaseViewHolder,
        view: View
    ) {
        shortVideoAdapter?.customChildClickListener?.onCustomChildClick(view, holder.adapterPosition)
    }

    /**
     * Only the episode number comes from the item; every other field comes from the shared series
     * bean. A null episode renders the template with the text "null".
     */
    private fun bindVideoItem(holder: BaseViewHolder, videoEpisode: IndexList.VedioEpisodeBean?) {
        holder.setText(R.id.tv_video_name, video?.title)
        holder.setText(R.id.tv_video_index, "第${videoEpisode?.vedioIndex}集")
        holder.setText(R.id.tv_collect_desc, "" + video?.hot)
        // With skipMemoryCache(true), the cover is served from Glide's disk cache or network,
        // never from the memory cache.
        Glide.with(context)
            .load(video?.coverImage)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(holder.getView<TXVideoBaseView>(R.id.baseItemView).findViewById<ImageView>(R.id.iv_cover))
        holder.getView<LinearLayout>(R.id.ll_collect).setOnClickListener {
            onCollectClick(this@ShortVideoAdapter, holder, it)
        }
        // Only collect == 0 shows the collect frame. Any other value, and a null bean, falls to
        // the cancel-collect frame.
        if (video?.collect == 0) {
            showCollectFrame(holder.getView<LottieAnimationView>(R.id.lav_collect))
        } else {
            showCancelCollectFrame(holder.getView<LottieAnimationView>(R.id.lav_collect))
        }
        // Passes whatever end listener is stored now, possibly null, so setOnVideoEndListener
        // must be called before items bind.
        holder.getView<TXVideoBaseView>(R.id.baseItemView)
            .setOnVideoEndListener(videoEndListener)
    }

    private fun onCollectClick(
        shortVideoAdapter: ShortVideoAdapter?,
        holder: BaseViewHolder,
        view: View
    ) {
        // The listener runs before collect is read, so if it updates collect synchronously, the
        // animation follows the new value. For example, collect 0 changed to 1 plays the cancel
        // animation.
        shortVideoAdapter?.customChildClickListener?.onCustomChildClick(view, holder.adapterPosition)
        if (shortVideoAdapter?.video?.collect == 0) {
            shortVideoAdapter?.playCollectAnimation(holder.getView<LottieAnimationView>(R.id.lav_collect))
        } else {
            shortVideoAdapter?.playCancelCollectAnimation(holder.getView<LottieAnimationView>(R.id.lav_collect))
        }
    }

    private fun playCancelCollectAnimation(view: LottieAnimationView) {
        // A fresh drawable is set on the view at once, but it stays blank until the composition
        // task calls back, which may happen after this method returns.
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener { composition ->
                onCancelCollectAnimationReady(drawable, composition)
            }
        view.setImageDrawable(drawable)
    }

    private fun onCancelCollectAnimationReady(
        lottieDrawable: LottieDrawable,
        composition: LottieComposition
    ) {
        // The images folder is set before the composition, so image layers resolve under images/.
        // loop(false) plays the animation once and leaves it on its last frame.
        lottieDrawable.also {
            it.setImagesAssetsFolder("images/")
            it.setComposition(composition)
            it.loop(false)
            it.playAnimation()
        }
    }

    /**
     * Same flow as playCancelCollectAnimation, but with the collect asset.
     */
    private fun playCollectAnimation(view: LottieAnimationView) {
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json")
            .addListener { composition ->
                onCollectAnimationReady(drawable, composition)
            }
        view.setImageDrawable(drawable)
    }

    private fun onCollectAnimationReady(
        lottieDrawable: LottieDrawable,
        composition: LottieComposition
    ) {
        lottieDrawable.also {
            it.setImagesAssetsFolder("images/")
            it.setComposition(composition)
            it.loop(false)
            it.playAnimation()
        }
    }

    // Shows the animation without playing it
    private fun showCancelCollectFrame(view: LottieAnimationView) {
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_cancel_collect.json")
            .addListener { composition ->
                onCancelCollectFrameReady(drawable, composition)
            }
        view.setImageDrawable(drawable)
    }

    /**
     * There is no playAnimation call, so the drawable rests on its starting frame. This is the
     * static state used when an item binds.
     */
    private fun onCancelCollectFrameReady(
        lottieDrawable: LottieDrawable,
        composition: LottieComposition
    ) {
        lottieDrawable.also {
            it.setImagesAssetsFolder("images/")
            it.setComposition(composition)
        }
    }

    // Shows the animation without playing it
    private fun showCollectFrame(view: LottieAnimationView) {
        // A new drawable and composition task is created on every bind, so scrolling repeats the
        // asset lookup for each item.
        val drawable = LottieDrawable()
        LottieCompositionFactory.fromAsset(context, "home_collect.json")
            .addListener { composition ->
                onCollectFrameReady(drawable, composition)
            }
        view.setImageDrawable(drawable)
    }

    private fun onCollectFrameReady(
        lottieDrawable: LottieDrawable,
        composition: LottieComposition
    ) {
        // Mirrors onCancelCollectFrameReady for the collect asset and leaves it paused at its
        // starting frame.
        lottieDrawable.also {
            it.setImagesAssetsFolder("images/")
            it.setComposition(composition)
        }
    }
}
