/*
 * Holds a page of a region's videos: archives and page may be null, and count, num and size
 * default to 0.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.VideoModel

/**
 * A page of a region's videos; page tells how many there are in all.
 */
class RegionVideoWrapper {
    var archives: List<VideoModel>? = null
    var page: RegionPageModel? = null
}

class RegionPageModel {
    var count: Int = 0
    var num: Int = 0
    var size: Int = 0
}
