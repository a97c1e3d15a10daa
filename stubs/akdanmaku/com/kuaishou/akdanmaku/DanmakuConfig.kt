// Stand-in for the AkDanmaku library (a danmaku renderer), which no registry here serves: the
// display settings the player view hands the renderer, written from that caller.
package com.kuaishou.akdanmaku

/**
 * [textSizeScale] scales each item's font size; [durationMs] is how long a scrolling item takes to
 * cross the screen (top and bottom items stay as long); [screenPart] is the share of the height,
 * from the top, that items may use; [visible] hides them all.
 */
data class DanmakuConfig(
    val textSizeScale: Float = 1f,
    val durationMs: Long = 8000,
    val screenPart: Float = 1f,
    val visible: Boolean = true
)
