/*
 * Keeps a playback clock in nanoseconds; start sets it and unpauses it, and each step advances it
 * by elapsed time multiplied by factor.
 */
package com.kuaishou.akdanmaku.utils

/**
 * 弹幕计时器
 */
class DanmakuTimer {
    /**
     * 单位：纳秒
     */
    private var currentNanoTime: Long = 0
    /**
     * 单位：秒
     */
    var deltaTimeSeconds: Float = 0f
        private set
    /**
     * 单位：纳秒
     */
    var lastFrameTime: Long = 0
        private set
    /**
     * 单位：毫秒
     */
    val currentTimeMs
        get() = currentNanoTime / 1000_000

    var factor: Float = 1.0f

    var paused = true


    fun start(startTimeMs: Long = currentTimeMs, factor: Float = this.factor) {
        paused = false
        currentNanoTime = startTimeMs * 1000_000
        this.factor = factor
        lastFrameTime = systemTime
    }

    fun step(deltaTimeSeconds: Float? = null) {
        val currentTime = systemTime
        var delta = if (!paused)
            // A supplied value such as 0.016 seconds becomes 16,000,000 ns; otherwise the real
            // time since the previous step or start is used.
            if (deltaTimeSeconds != null) (deltaTimeSeconds * 1000_000_000).toLong()  else currentTime - lastFrameTime
        else 0
        delta = (delta * factor).toLong()

        currentNanoTime += delta
        this.deltaTimeSeconds = delta / 1000_000_000f
        // Updated even while paused, so the next unpaused step measures from here instead of
        // jumping forward.
        lastFrameTime = currentTime
    }

    companion object {
        val systemTime get() =  System.nanoTime()
    }
}
