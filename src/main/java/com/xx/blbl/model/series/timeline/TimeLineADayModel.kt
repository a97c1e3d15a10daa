/*
 * getTimeLine returns a list of these; is_today is an int flag, not a Boolean.
 */
package com.xx.blbl.model.series.timeline

/** One day of the release timeline. */
class TimeLineADayModel {
    var day_of_week: Int = 0
    var is_today: Int = 0
    var episodes: List<SeriesTimeLineModel>? = null
}
