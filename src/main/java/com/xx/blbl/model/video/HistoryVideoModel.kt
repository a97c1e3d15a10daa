/*
 * One row from the history, watch later or a favourite folder. It holds its own fields plus
 * optional history and count blocks, which stay null when the answer omits them.
 */
package com.xx.blbl.model.video

/** An entry of the watch history, watch later or a favourite folder. */
class HistoryVideoModel {
    var bvid: String = ""
    var title: String = ""
    var cover: String = ""
    var uri: String? = null
    var badge: String? = null
    var duration: Long = 0
    var progress: Long = 0
    var view_at: Long = 0
    var fav_time: Long = 0
    var author_mid: String = ""
    var author_name: String = ""
    var author_face: String = ""
    var history: HistoryInfoModel? = null
    var cnt_info: HistoryCntInfoModel? = null
}

class HistoryInfoModel {
    var oid: Long = 0
    var epid: Long = 0
    var cid: Long = 0
    var bvid: String = ""
    /**
     * Nullable; getHistory asks for archive unless a caller names another business.
     */
    var business: String? = null
}

class HistoryCntInfoModel {
    var play: Long = 0
    var danmaku: Long = 0
}
