/*
 * Holds a page of the all-series index: has_next defaults to 0 and list to null.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.lane.LaneItemModel

/** A page of the all-series index. */
class AllSeriesWrapper {
    var has_next: Int = 0
    var list: List<LaneItemModel>? = null
}
