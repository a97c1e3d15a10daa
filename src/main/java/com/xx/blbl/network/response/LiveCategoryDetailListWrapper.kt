/*
 * Holds the rooms of one live area; list is null when none arrive.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.live.LiveRoomItem

/** The rooms of a live area. */
class LiveCategoryDetailListWrapper {
    var list: List<LiveRoomItem>? = null
}
