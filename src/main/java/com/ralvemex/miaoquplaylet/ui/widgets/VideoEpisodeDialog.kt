/*
 * Built with the drama and a close listener; setCurrentIndex and setOnEpisodeClickListener must be
 * called before the dialog is first shown, because onCreate reads them once while building the
 * grid.
 */
package com.ralvemex.miaoquplaylet.ui.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EpisodeAdapter
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.EpisodeBean
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean

/**
 * The drama's episode grid: episodes past unlockIndex are locked, the current one is playing, and
 * a tap reports the cell's position.
 */
class VideoEpisodeDialog(context: Context, private val video: VedioBean?, private val listener: DialogListener) :
    Dialog(context) {
    /**
     * One-based episode number, compared with i + 1 in onCreate.
     */
    private var currentIndex = 0
    private var episodeClickListener: EpisodeAdapter.OnEpisodeClickListener? = null

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun setOnEpisodeClickListener(listener: EpisodeAdapter.OnEpisodeClickListener) {
        episodeClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_episode)
        // A null drama gives total 0, so the title reads 0 episodes and the grid is empty.
        val total = video?.vedioTotal ?: 0
        findViewById<TextView>(R.id.tv_episode_title).text = "${video?.title ?: ""} 共${total}集"
        findViewById<TextView>(R.id.tv_episode_close).setOnClickListener { listener.onClick(this, it) }
        val adapter = EpisodeAdapter()
        for (i in 0 until total) {
            // Cell i shows episode i + 1; with unlockIndex 3, cells 0 to 2 are open and cell 3
            // onward locked, and with currentIndex 2 the second cell is marked playing.
            adapter.addData(EpisodeBean("${i + 1}", i >= (video?.unlockIndex ?: 0), i + 1 == currentIndex))
        }
        // The reported position is zero-based, one less than the episode number the cell shows.
        adapter.setOnItemClickListener { _, _, position -> episodeClickListener?.onEpisodeClick(position) }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_episode)
        recyclerView.layoutManager = MyGridLayoutManager(context, 5)
        recyclerView.adapter = adapter
    }
}
