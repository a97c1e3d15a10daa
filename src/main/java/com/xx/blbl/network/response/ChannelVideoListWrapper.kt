/*
 * Holds one page of channel videos: offset defaults to empty, has_more to false, and list to null.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.channel.ChannelVideoModel

/** One page of a channel's (tag's) videos; offset asks for the next page. */
class ChannelVideoListWrapper {
    var list: List<ChannelVideoModel>? = null
    var offset: String = ""
    var has_more: Boolean = false
}
