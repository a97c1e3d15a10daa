/*
 * Holds a live room's chat data: token and host_list may be null; each host defaults to an empty
 * name and port 0.
 */
package com.xx.blbl.network.response

/** A live room's chat: the token and the hosts to connect to. */
class ChatRoomWrapper {
    var token: String? = null
    var host_list: List<ChatRoomHostModel>? = null
}

class ChatRoomHostModel {
    var host: String = ""
    var wss_port: Int = 0
}
