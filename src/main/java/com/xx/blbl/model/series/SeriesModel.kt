/*
 * A season card, also used for EpisodesDetailModel.seasons; its season_id opens that season's
 * detail.
 */
package com.xx.blbl.model.series

import com.xx.blbl.model.common.BadgeModel

/** A season card. */
class SeriesModel {
    var season_id: Long = 0
    var title: String = ""
    var season_title: String = ""
    var cover: String = ""
    var progress: String = ""
    var badge_info: BadgeModel? = null
}
