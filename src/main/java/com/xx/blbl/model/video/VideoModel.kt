/*
 * Every field defaults to zero, empty or null, so partly filled instances occur and readers must
 * expect defaults. playHeartbeat reads aid, bvid, cid and epid from it.
 */
package com.xx.blbl.model.video

import com.xx.blbl.model.user.OwnerModel
import java.io.Serializable

/** The video every list, page and the player share; travels in fragment arguments. */
class VideoModel : Serializable {
    var aid: Long = 0
    var bvid: String = ""
    var cid: Long = 0
    var epid: Long = 0
    var sid: Long = 0
    var title: String = ""
    var pic: String = ""
    var cover: String = ""
    var desc: String = ""
    var redirect_url: String? = null
    var duration: Long = 0
    var pubdate: Long = 0
    var pub_time: Long = 0
    var progress: Long = 0
    var owner: OwnerModel? = null
    /**
     * owner and stat stay null when an answer omits them, so readers must null-check both.
     */
    var stat: VideoStatModel? = null
    var bangumi: VideoBangumiModel? = null
}

/**
 * Serializable like VideoModel, which carries it.
 */
class VideoStatModel : Serializable {
    var view: Long = 0
    var danmaku: Long = 0
    var like: Long = 0
    var coin: Long = 0
    var favorite: Long = 0
}

/** The episode a video belongs to, when it is one. */
class VideoBangumiModel : Serializable {
    var long_title: String = ""
    var cover: String = ""
}
