/*
 * Binds watch-record VedioBean rows with a cover, a title, watched-episode text and a Lottie
 * collect icon. Rows are grouped by topTabsReamrk, which getTabRemark and isTabStart read for tab
 * headers. A row click passes its adapter position to the listener registered through
 * setOnItemCollectClickListener. It then starts a collect or cancel animation, chosen from the
 * bean's current collect value. The bean itself is not changed here.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import app.image.ImageLoader

class VideoRecordAdapter: BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_watch_record) {

    interface CollectClickListener {
        fun onCollectClick(position: Int)
    }

    /**
     * Optional. With none set, a click still plays the animation but reports nothing.
     */
    private var collectListener: CollectClickListener? = null


    override fun convert(holder: BaseViewHolder, item: VedioBean) {

        ImageLoader.loadNullableImage(context, item.coverImage, holder.getView(R.id.image_iv))
        holder.getView<TextView>(R.id.title_tv).text = item.title
        holder.getView<TextView>(R.id.vedio_total_tv).text = "观看至第" + item.seeIndex + "集"
        // collect 0 shows the uncollected image, and any other value shows the collected one.
        if (item.collect == 0) {
            holder.getView<LottieAnimationView>(R.id.iv_collect)
                .setImageResource(R.mipmap.home_collect_img_0)
        } else {
            holder.getView<LottieAnimationView>(R.id.iv_collect)
                .setImageResource(R.mipmap.home_collect_img_1)
        }
        // The click is set on the whole container. The handler reads holder.adapterPosition at
        // click time, not the position at bind time.
        holder.getView<View>(R.id.container).setOnClickListener{

            handleCollectClick(item, this, holder, it)
        }
    }

    /**
     * An empty list returns early. Otherwise position must index into data.
     */
    fun getTabRemark(position: Int): String {
        return if (data.size != 0) {
            data[position].topTabsReamrk
        } else {
            ""
        }
    }


    /**
     * 判断是否是其他数据开始，根据数据里面的[VedioBean.topTabsReamrk]值来判断是否相等
     * [position]
     * @return  true表示头部数据开始，false 表示中间数据开始
     */
    fun isTabStart(position: Int): Boolean {
        if (data.size == 0) {
            return false
        }
        // Positions at or past data.size return false instead of throwing.
        if (position >= data.size) {
            return false
        }
        if (position == 0) {
            return true
        }
        // Example: remarks A, A, B give true at 0, false at 1 (same as the previous row) and true
        // at 2.
        val preTabRemark = data[position -1].topTabsReamrk
        val currTabRemark = data[position].topTabsReamrk
        if (preTabRemark == currTabRemark) {
            return false
        }
        return true
    }


    fun setOnItemCollectClickListener(onItemCollectClickListener: CollectClickListener) {
        this.collectListener = onItemCollectClickListener
    }

    /**
     * Both branches report the click. collect only decides which animation plays.
     */
    private fun handleCollectClick(item: VedioBean, adapter: VideoRecordAdapter, holder: BaseViewHolder, view: View) {
        if (item.collect == 0) {
            adapter.collectListener?.onCollectClick(holder.adapterPosition)
            adapter.playCollectAnimation(holder.getView(R.id.iv_collect))
        } else {
            adapter.collectListener?.onCollectClick(holder.adapterPosition)
            adapter.playCancelCollectAnimation(holder.getView(R.id.iv_collect))
        }
    }


    /**
     * 取消收藏
     */
    private fun playCancelCollectAnimation(lottieView: LottieAnimationView) {
        // A fresh drawable goes on the view at once and stays blank until the asset composition
        // finishes loading and the listener applies it.
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory
            .fromAsset(context, "home_cancel_collect.json")
            .addListener {
                configureCancelAnimation(lottieDrawable, it)
            }
        lottieView.setImageDrawable(lottieDrawable)
    }

    /**
     * Images used by the composition are read from the images/ asset folder, and the animation
     * plays once without looping.
     */
    private fun configureCancelAnimation(drawable: LottieDrawable, composition: LottieComposition?) {
        drawable.setImagesAssetsFolder("images/")
        drawable.setComposition(composition)
        drawable.loop(false)
        drawable.playAnimation()

    }

    /**
     * 播放收藏动画
     */
    private fun playCollectAnimation(lottieView: LottieAnimationView) {
        val lottieDrawable = LottieDrawable()
        LottieCompositionFactory
            .fromAsset(context, "home_collect.json")
            .addListener{
                configureCollectAnimation(lottieDrawable, it)
            }
        lottieView.setImageDrawable(lottieDrawable)
    }


    /**
     * Same setup as configureCancelAnimation, applied to the collect composition.
     */
    private fun configureCollectAnimation(drawable: LottieDrawable, composition: LottieComposition?) {
        drawable.setImagesAssetsFolder("images/")
        drawable.setComposition(composition)
        drawable.loop(false)
        drawable.playAnimation()
    }
}
