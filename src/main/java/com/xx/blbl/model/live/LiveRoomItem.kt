/*
 * One live room as lists show it; roomid is the value getLiveUrl takes.
 */
package com.xx.blbl.model.live

class LiveRoomItem {
    var roomid: Long = 0
    var uname: String = ""
    var title: String = ""
    var cover: String = ""
    var online: Long = 0
}
