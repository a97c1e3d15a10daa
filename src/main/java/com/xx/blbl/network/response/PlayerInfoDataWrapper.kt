/*
 * Holds a video part's player info: subtitle and interaction are each nullable, subtitles may be
 * null inside them, and graph_version defaults to an empty string.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.subtitle.SubtitleInfoModel

/** Player info of a video part: its subtitle tracks and, for interactive videos, the graph. */
class PlayerInfoDataWrapper {
    var subtitle: PlayerSubtitleModel? = null
    var interaction: PlayerInteractionModel? = null
}

class PlayerSubtitleModel {
    var subtitles: List<SubtitleInfoModel>? = null
}

class PlayerInteractionModel {
    var graph_version: String = ""
}
