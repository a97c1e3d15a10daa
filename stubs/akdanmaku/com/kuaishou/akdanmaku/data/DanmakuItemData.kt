// Stand-in for the AkDanmaku library (a danmaku renderer), which no registry here serves: the
// item the app builds in ModelTransform, written from that caller. The library's utils the app
// carries stay in src/main/java/com/kuaishou/akdanmaku/utils.
package com.kuaishou.akdanmaku.data

/**
 * One danmaku: [position] is its time in the video in ms; [danmakuStyle] 1 scrolls, 4 bottom,
 * 5 top; [isVip] asks for the VIP colour.
 */
data class DanmakuItemData(
    val danmakuId: Long,
    val position: Int,
    val content: String,
    val danmakuStyle: Int,
    val fontSizeLevel: Int,
    val color: Int,
    val selfSend: Int = 0,
    val rank: Int = 0,
    val isVip: Boolean = false
)
