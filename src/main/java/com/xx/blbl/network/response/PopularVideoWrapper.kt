/*
 * Holds a page of the popular list; list may be null, and no_more defaults to false.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.VideoModel

/**
 * A page of the hot (popular) list; no_more marks the last page.
 */
class PopularVideoWrapper {
    var list: List<VideoModel>? = null
    var no_more: Boolean = false
}
