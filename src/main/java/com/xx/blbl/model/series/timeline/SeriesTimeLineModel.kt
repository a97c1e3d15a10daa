/*
 * One timeline entry; its ids are nullable, and pub_time is text as the site sends it.
 */
package com.xx.blbl.model.series.timeline

/** An episode on the release timeline. */
class SeriesTimeLineModel {
    var season_id: Long? = null
    var episode_id: Long? = null
    var title: String = ""
    var cover: String = ""
    var pub_index: String = ""
    var pub_time: String = ""
    var delay_reason: String = ""
    var dayOfWeek: Int = 0
}
