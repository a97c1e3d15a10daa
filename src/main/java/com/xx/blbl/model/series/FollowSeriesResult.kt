/*
 * The result of followSeries and cancelFollowSeries; toast carries the site's message text.
 */
package com.xx.blbl.model.series

class FollowSeriesResult {
    var status: Int = 0
    var toast: String = ""
}
