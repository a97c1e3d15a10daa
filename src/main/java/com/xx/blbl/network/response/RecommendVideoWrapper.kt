/*
 * Holds a page of the recommend feed; its videos sit under item, which may be null.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.VideoModel

/**
 * A page of the recommend feed.
 */
class RecommendVideoWrapper {
    var item: List<VideoModel>? = null
}
