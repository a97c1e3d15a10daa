/*
 * One episode of a UGC season section; arc holds its full video data.
 */
package com.xx.blbl.model.series

import com.xx.blbl.model.video.VideoModel

class UgcEpisodeModel {
    var aid: Long = 0
    var bvid: String = ""
    var cid: Long = 0
    var title: String = ""
    var arc: VideoModel? = null
}
