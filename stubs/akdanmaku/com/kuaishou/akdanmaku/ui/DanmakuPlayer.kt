// Stand-in for the AkDanmaku library (a danmaku renderer), which no registry here serves: a player
// that keeps the items and the play position, and a view that lays out as text views the items due
// at that position. Written from its one caller, the app's player view; the timing uses the
// library's own utils that the app carries (com.kuaishou.akdanmaku.utils).
package com.kuaishou.akdanmaku.ui

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.kuaishou.akdanmaku.DanmakuConfig
import com.kuaishou.akdanmaku.data.DanmakuItemData
import com.kuaishou.akdanmaku.utils.DanmakuTimer
import com.kuaishou.akdanmaku.utils.onChange

class DanmakuPlayer {
    private val timer = DanmakuTimer()
    private val items = ArrayList<DanmakuItemData>()
    private var view: DanmakuView? = null
    private var lastFrame = 0L

    /** A new config lays the items out again at once. */
    var config = DanmakuConfig()
        set(value) {
            field = value
            view?.show(due(), value)
        }

    /** The play position of the danmaku, in ms. */
    val currentTimeMs: Long get() = timer.currentTimeMs

    /** How fast danmaku time runs against the clock (the video's play speed). */
    var speed: Float by onChange(1f) { timer.factor = it }

    private val frame = object : Runnable {
        override fun run() {
            val now = SystemClock.uptimeMillis()
            timer.step((now - lastFrame) / 1000f)
            lastFrame = now
            view?.show(due(), config)
            if (!timer.paused) view?.postDelayed(this, 16)
        }
    }

    fun bindView(danmakuView: DanmakuView) {
        view = danmakuView
    }

    /** Adds items; they are kept in time order. */
    fun updateData(list: List<DanmakuItemData>) {
        items.addAll(list)
        items.sortBy { it.position }
        view?.show(due(), config)
    }

    fun send(item: DanmakuItemData) = updateData(listOf(item))

    fun clear() {
        items.clear()
        view?.show(emptyList(), config)
    }

    fun start() {
        if (!timer.paused) return
        timer.start()
        lastFrame = SystemClock.uptimeMillis()
        view?.removeCallbacks(frame)
        view?.post(frame)
    }

    fun pause() {
        timer.paused = true
        view?.removeCallbacks(frame)
    }

    fun seekTo(positionMs: Long) {
        val paused = timer.paused
        timer.start(positionMs)
        timer.paused = paused
        lastFrame = SystemClock.uptimeMillis()
        view?.show(due(), config)
    }

    fun release() {
        pause()
        items.clear()
        view = null
    }

    /** The items on screen now: shown from their position for the config's duration. */
    private fun due(): List<DanmakuItemData> {
        val now = timer.currentTimeMs
        return items.filter { it.position <= now && now < it.position + config.durationMs }
    }

    /** How far a scrolling item has crossed the screen, 0..1. */
    internal fun progressOf(item: DanmakuItemData) = (timer.currentTimeMs - item.position).toFloat() / config.durationMs

    companion object {
        const val STYLE_BOTTOM = 4
        const val STYLE_TOP = 5
    }
}

class DanmakuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val shown = HashMap<DanmakuItemData, TextView>()
    private var player: DanmakuPlayer? = null

    fun attach(danmakuPlayer: DanmakuPlayer) {
        player = danmakuPlayer
        danmakuPlayer.bindView(this)
    }

    /** Lays out each due item as a text view: scrolling ones in lanes from the top, style 5 at the top, 4 at the bottom. */
    internal fun show(items: List<DanmakuItemData>, config: DanmakuConfig) {
        val due = if (config.visible) items else emptyList()
        shown.keys.filter { it !in due }.forEach { removeView(shown.remove(it)) }
        var lane = 0
        var top = 0
        var bottom = 0
        due.forEach { item ->
            val text = shown.getOrPut(item) { newText(item).also { addView(it) } }
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.fontSizeLevel * config.textSizeScale)
            text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val line = text.textSize * 1.3f
            val lanes = maxOf(1, (height * config.screenPart / line).toInt())
            when (item.danmakuStyle) {
                DanmakuPlayer.STYLE_TOP -> {
                    text.translationX = (width - text.measuredWidth) / 2f
                    text.translationY = line * (top++ % lanes)
                }
                DanmakuPlayer.STYLE_BOTTOM -> {
                    text.translationX = (width - text.measuredWidth) / 2f
                    text.translationY = height - line * (1 + bottom++ % lanes)
                }
                else -> {
                    text.translationX = width - (width + text.measuredWidth) * (player?.progressOf(item) ?: 0f)
                    text.translationY = line * (lane++ % lanes)
                }
            }
        }
    }

    private fun newText(item: DanmakuItemData) = TextView(context).apply {
        text = item.content
        setSingleLine()
        setTextColor(item.color or Color.BLACK)
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The VIP colour: a gradient over the text.
        if (item.isVip) paint.shader = LinearGradient(0f, 0f, measuredWidth.toFloat(), 0f, 0xFFFF6699.toInt(), 0xFF66CCFF.toInt(), Shader.TileMode.CLAMP)
    }
}
