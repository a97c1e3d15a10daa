/*
 * One lane of a lane page; items, headers and timelineDay stay null when the answer omits them.
 */
package com.xx.blbl.model.lane

import com.xx.blbl.model.series.timeline.TimeLineADayModel

class LaneInfoModel {
    var title: String = ""
    var style: String = ""
    var items: List<LaneItemModel>? = null
    var headers: List<LaneHeaderModel>? = null
    var timelineDay: List<TimeLineADayModel>? = null
}

class LaneHeaderModel {
    var url: String = ""
}
