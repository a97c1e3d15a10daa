/*
 * The result of getVideoDetail. view holds the video, its parts and any UGC season; tag and
 * related stay null when absent.
 */
package com.xx.blbl.model.video.detail

import com.xx.blbl.model.series.UgcSeriesModel
import com.xx.blbl.model.user.OwnerModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.model.video.VideoStatModel

/** A video's detail page: the video itself, its tags and related videos. */
class VideoDetailModel {
    var view: VideoDetailViewModel? = null
    var tag: List<VideoTagModel>? = null
    var related: List<VideoModel>? = null
}

class VideoDetailViewModel {
    var title: String = ""
    var pic: String = ""
    var desc: String = ""
    var pubdate: Long = 0
    var owner: OwnerModel? = null
    var stat: VideoStatModel? = null
    /**
     * Each part has its own cid, so the play and player info calls work one part at a time.
     */
    var pages: List<VideoPvModel>? = null
    var ugc_season: UgcSeriesModel? = null
}

class VideoTagModel {
    var tag_id: Long = 0
    var tag_name: String = ""
    var tag_type: String = ""
}
