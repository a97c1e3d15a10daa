/*
 * A channel video; duration and view_count arrive as text, while danmaku arrives as a number.
 */
package com.xx.blbl.model.video.channel

/** A video of a channel (tag) page. */
class ChannelVideoModel {
    var bvid: String = ""
    var name: String = ""
    var cover: String = ""
    var duration: String = ""
    var view_count: String = ""
    var danmaku: Long = 0
    var author_id: String = ""
    var author_name: String = ""
}
