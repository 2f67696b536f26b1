/*
 * Wraps a vertical ViewPager2 driving a ShortVideoAdapter whose pages are typed 1 episode, 2
 * unlock and 3 draw ad. Every page change, whether from a swipe, setDataSource, addData or an
 * episode ending, goes through onPage, which reports the position and, for episode pages, records
 * realSeeIndex and starts playback. One TXVideoBaseView at most is tracked as playing; starting
 * another pauses it, and pause, resume, stop and releasePlayer act on it.
 */
package com.ralvemex.miaoquplaylet.video.tx

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.shortvideo.ShortVideoAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.mvp.model.VideoMultiItemEntity

/**
 * The player's vertical pager of ShortVideoAdapter pages; it plays the current page's episode and
 * moves on when an episode ends.
 */
class SuperShortVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private val adapter = ShortVideoAdapter()
    /**
     * Set by setOnPageChangeListener; told each position onPage accepts.
     */
    private var pageChangeListener: ((Int) -> Unit)? = null
    private var playingView: TXVideoBaseView? = null
    /**
     * Last position onPage handled; -1 lets the next call through, which setDataSource and addData
     * rely on after replacing the list.
     */
    private var lastPage = -1

    val data: List<VideoMultiItemEntity>
        get() = adapter.data
    val currentPosition: Int
        get() = pager.currentItem

    /**
     * The episode number of the last episode page shown.
     */
    var realSeeIndex = 0
        private set

    init {
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        adapter.setOnVideoEndListener(object : TXVideoBaseView.OnVideoEndListener {
            override fun onVideoEnd() {
                // Moves on only when a next page exists, so the end of the last page leaves the
                // pager where it is; the next page may be an unlock or ad page.
                if (pager.currentItem < adapter.itemCount - 1) {
                    pager.currentItem = pager.currentItem + 1
                }
            }
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Fires for swipes and programmatic setCurrentItem alike; onPage's lastPage check
                // drops repeats.
                onPage(position)
            }
        })
    }

    fun setDataSource(video: VedioBean?, items: List<VideoMultiItemEntity>, startIndex: Int) {
        // A null drama leaves whatever drama the adapter already had.
        video?.let { adapter.setVideo(it) }
        adapter.setList(items)
        lastPage = -1
        pager.setCurrentItem(startIndex, false)
        // In case setCurrentItem fires no page change, as when the pager already sits at
        // startIndex, onPage is called directly; if the callback did fire, the lastPage check
        // makes this call do nothing.
        onPage(pager.currentItem)
    }

    /**
     * Takes the whole list again after an unlock: the pages already held stay, the unlock page
     * goes, and what follows the last episode held is appended, less a draw page held already.
     */
    fun addData(items: List<VideoMultiItemEntity>) {
        // Episode pages must carry video, or the !! throws here.
        val known = data.filter { it.itemType == 1 }.map { it.video!!.vedioIndex }
        // Example: held [E1, E2, A, U], new [E1, E2, A, E3, E4, U]; known is 1 and 2, the last
        // known episode in the new list is at index 1, so from is 2; with no known episode from is
        // 0.
        val from = items.indexOfLast { it.itemType == 1 && it.video!!.vedioIndex in known } + 1
        // Continuing the example, kept is [E1, E2, A]; the new tail [A, E3, E4, U] loses its
        // leading A because kept already ends in a draw page, giving [E1, E2, A, E3, E4, U].
        val kept = data.filter { it.itemType != 2 }
        adapter.setList(kept + items.subList(from, items.size)
            .dropWhile { it.itemType == 3 && kept.lastOrNull()?.itemType == 3 })
        lastPage = -1
        // Re-handles the current position: in the example the pager sat on U at 3, which now holds
        // E3, so E3 starts playing.
        onPage(pager.currentItem)
    }

    private fun onPage(position: Int) {
        // Skips a repeat of the last handled position and any position past the list, such as a
        // stale one after the list shrank.
        if (position == lastPage || position >= data.size) {
            return
        }
        lastPage = position
        // The listener hears every accepted page, ad and unlock pages included.
        pageChangeListener?.invoke(position)
        // Only episode pages change realSeeIndex or playback; on other pages the previous
        // episode's view is left as it was.
        if (data[position].itemType == 1) {
            realSeeIndex = data[position].video!!.vedioIndex
            playWhenLaidOut(position)
        }
    }

    private fun playWhenLaidOut(position: Int) {
        // A newly selected page may not have a bound view holder yet; playback then waits for the
        // next layout pass.
        if (!play(position)) {
            pager.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once so the listener runs a single time.
                    pager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Plays only if the pager still shows that page after the wait.
                    if (pager.currentItem == position) {
                        play(position)
                    }
                }
            })
        }
    }

    private fun play(position: Int): Boolean {
        // ViewPager2's first child is its internal RecyclerView, where the holder lookup happens.
        val recyclerView = pager.getChildAt(0) as RecyclerView
        // Returns false when the page is not bound yet, before touching the current player.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as? BaseViewHolder ?: return false
        playingView?.pause()
        val view = holder.getView<TXVideoBaseView>(R.id.baseItemView)
        playingView = view
        // Episode pages need a model, or the !! throws.
        view.play(data[position].model!!.url)
        return true
    }

    /**
     * getOrNull turns an out-of-range position into false instead of throwing.
     */
    fun isAdItem(position: Int): Boolean = data.getOrNull(position)?.itemType == 3

    fun isUnlockItem(position: Int): Boolean = data.getOrNull(position)?.itemType == 2

    fun scrollToPosition(position: Int) {
        // Jumps without animation; a change of page then reaches onPage through onPageSelected.
        pager.setCurrentItem(position, false)
    }

    fun setOnPageChangeListener(listener: (Int) -> Unit) {
        pageChangeListener = listener
    }

    fun setOnCustomChildClickListener(listener: ShortVideoAdapter.OnCustomChildClickListener) {
        adapter.setOnCustomChildClickListener(listener)
    }

    fun pause() {
        playingView?.pause()
    }

    fun resume() {
        playingView?.resume()
    }

    fun stop() {
        // Same as pause: the view is only paused and stays tracked.
        playingView?.pause()
    }

    fun releasePlayer() {
        playingView?.release()
        // With the reference cleared, pause, resume and stop do nothing until an episode plays
        // again.
        playingView = null
    }
}
