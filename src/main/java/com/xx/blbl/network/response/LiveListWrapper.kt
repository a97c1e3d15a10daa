/*
 * Holds the live home page in two parts: recommend_room_list holds loose rooms, and room_list
 * holds modules that each pair a module_info title with their rooms. Any of these may be null,
 * including a module's title.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.live.LiveRoomItem

/** The live home page: recommended rooms and one module of rooms per lane. */
class LiveListWrapper {
    var recommend_room_list: List<LiveRoomItem>? = null
    var room_list: List<LiveRoomModuleModel>? = null
}

class LiveRoomModuleModel {
    var module_info: LiveModuleInfoModel? = null
    var list: List<LiveRoomItem>? = null
}

class LiveModuleInfoModel {
    var title: String? = null
}
