/*
 * One card of a lane; season_id is nullable, so a card without a season keeps null.
 */
package com.xx.blbl.model.lane

import com.xx.blbl.model.common.BadgeModel

class LaneItemModel {
    var season_id: Long? = null
    var title: String = ""
    var cover: String = ""
    var desc: String = ""
    var subTitle: String = ""
    var badge_info: BadgeModel? = null
}
