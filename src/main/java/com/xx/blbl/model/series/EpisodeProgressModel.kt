/*
 * Reached through EpisodesDetailModel.user_status.progress; every field keeps its default when
 * absent.
 */
package com.xx.blbl.model.series

/** Where the user stopped in a season. */
class EpisodeProgressModel {
    var last_ep_id: Long = 0
    var last_ep_index: String = ""
    var last_time: Long = 0
}
