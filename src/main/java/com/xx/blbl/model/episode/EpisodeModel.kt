/*
 * One season episode, carrying the ids needed to play it plus its display text and cover;
 * badge_info stays null when absent.
 */
package com.xx.blbl.model.episode

import com.xx.blbl.model.common.BadgeModel

class EpisodeModel {
    var id: Long = 0
    var aid: Long = 0
    var bvid: String = ""
    var cid: Long = 0
    var title: String = ""
    var long_title: String = ""
    var cover: String = ""
    var pub_time: Long = 0
    var share_url: String = ""
    var badge: String = ""
    var badge_info: BadgeModel? = null
}
