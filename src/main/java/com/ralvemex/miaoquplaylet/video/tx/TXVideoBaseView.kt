/*
 * Plays one URL at a time in a VideoView inflated from view_tx_video, with a cover view laid over
 * it. play shows the cover, sets the URI and starts. When the VideoView reports prepared, its
 * callback hides the cover. Completion goes to whichever OnVideoEndListener is set at that moment.
 * pause, resume and release act only on the VideoView and leave the cover as it is.
 */
package com.ralvemex.miaoquplaylet.video.tx

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.ralvemex.miaoquplaylet.R

/**
 * One episode's player over the framework's own VideoView, with the cover shown until it plays.
 */
class TXVideoBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnVideoEndListener {
        fun onVideoEnd()
    }

    private var videoEndListener: OnVideoEndListener? = null
    private val videoView: VideoView
    private val cover: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_tx_video, this, true)
        videoView = findViewById(R.id.video_view)
        cover = findViewById(R.id.iv_cover)
        videoView.setOnPreparedListener { cover.visibility = View.GONE }
        // The field is read when playback completes, so a later setOnVideoEndListener(null)
        // silences it.
        videoView.setOnCompletionListener { videoEndListener?.onVideoEnd() }
    }

    fun setOnVideoEndListener(listener: OnVideoEndListener?) {
        videoEndListener = listener
    }

    fun play(url: String) {
        cover.visibility = View.VISIBLE
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }

    fun pause() {
        videoView.pause()
    }

    fun resume() {
        videoView.start()
    }

    fun release() {
        videoView.stopPlayback()
    }
}
