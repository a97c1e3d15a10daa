package com.xx.blbl.ui.view.exoplayer

import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Writes the player's state, position and formats into a text view, once a second from start()
 * until stop().
 */
class DebugTextViewHelper(private val player: ExoPlayer?, private val textView: AppCompatTextView?) : Runnable {
    private var started = false

    fun start() {
        if (started) return
        started = true
        run()
    }

    fun stop() {
        started = false
        textView?.removeCallbacks(this)
    }

    override fun run() {
        val player = player ?: return
        val textView = textView ?: return
        val state = when (player.playbackState) {
            Player.STATE_BUFFERING -> "buffering"
            Player.STATE_READY -> "ready"
            Player.STATE_ENDED -> "ended"
            else -> "idle"
        }
        textView.text = buildString {
            append("playWhenReady:").append(player.playWhenReady).append(" playbackState:").append(state)
            append(" position:").append(player.currentPosition).append('/').append(player.duration)
            player.videoFormat?.let { append("\n").append(it.sampleMimeType).append(' ').append(it.width).append('x').append(it.height) }
            player.audioFormat?.let { append("\n").append(it.sampleMimeType).append(' ').append(it.sampleRate).append("Hz") }
            player.currentMediaItem?.localConfiguration?.let { append("\n").append(it.uri) }
        }
        textView.removeCallbacks(this)
        if (started) textView.postDelayed(this, 1000)
    }
}
