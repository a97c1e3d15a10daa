/*
 * Holds a pgc page as its list of lane modules, which may be null.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.lane.LaneInfoModel

/**
 * A series (pgc) page: its lanes.
 */
class LanePageWrapper {
    var modules: List<LaneInfoModel>? = null
}
