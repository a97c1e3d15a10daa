/*
 * Parsed from the play URL calls. The dash block holds separate video and audio lists, plus
 * optional Dolby and FLAC audio.
 */
package com.xx.blbl.model.player

/** A video's play URLs: DASH streams, or whole-file segments in durl. */
class PlayInfoModel {
    /**
     * The quality codes this video offers, as VideoQuality codes.
     */
    var accept_quality: List<Int?>? = null
    var dash: DashModel? = null
    var durl: List<VideoSegmentModel>? = null
}

class DashModel {
    var video: List<DashMediaModel>? = null
    var audio: List<DashMediaModel>? = null
    var dolby: DashDolbyModel? = null
    var flac: DashFlacModel? = null
}

class DashDolbyModel {
    var audio: List<DashMediaModel>? = null
}

class DashFlacModel {
    var audio: DashMediaModel? = null
}
