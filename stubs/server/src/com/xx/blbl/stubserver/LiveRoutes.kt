package com.xx.blbl.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Live: the area list, the live home (recommended rooms, a lane per parent area), the rooms of an
 * area (paged), a room's play address and its chat room, a WebSocket on this server's own port.
 */
class LiveRoutes(private val server: ApiServer) {

    init {
        server.route("/room/v1/Area/getList") {
            ok(server.list("live_areas").map { parent ->
                parent.deepCopy().apply {
                    getAsJsonArray("list").forEach { it.asJsonObject.addProperty("pic", server.absolute(it.asJsonObject.str("pic"))) }
                }
            })
        }
        server.route("/xlive/web-interface/v1/index/getList") {
            val rooms = server.list("live_rooms")
            ok(obj(
                "recommend_room_list" to rooms.sortedByDescending { it.long("online") }.take(8).map(::room),
                "room_list" to server.list("live_areas").map { area ->
                    obj("module_info" to obj("title" to area.str("name")),
                        "list" to rooms.filter { it.long("parent_area_id") == area.long("id") }.take(8).map(::room))
                }
            ))
        }
        server.route("/xlive/web-interface/v1/second/getList") { request ->
            val rooms = server.list("live_rooms").filter {
                it.long("parent_area_id") == request.long("parent_area_id") && it.long("area_id") == request.long("area_id")
            }
            val page = rooms.page(request.int("page"), 20)
            ok(obj("list" to page.map(::room), "has_more" to if (request.int("page") * 20 < rooms.size) 1 else 0))
        }
        server.route("/room/v1/Room/playUrl") { request ->
            val room = room(request.long("cid")) ?: return@route fail(19002001, "no such room")
            // The stream is a ten-minute stand-in from the media route.
            ok(obj("durl" to listOf(obj("url" to server.absolute("/media/live/${room.long("roomid")}/live.wav?ms=600000")))))
        }
        server.route("/sub") { Reply(101, "", ByteArray(0), upgrade = chat) }
        server.route("/xlive/web-room/v1/index/getDanmuInfo") { request ->
            val room = room(request.long("id")) ?: return@route fail(19002001, "no such room")
            ok(obj("token" to "room-${room.long("roomid")}", "host_list" to listOf(obj("host" to "127.0.0.1", "wss_port" to 443))))
        }
    }

    /** The room's chat: after a join with the room's key, its messages come as DANMU_MSG frames. */
    private val chat = object : WebSocketListener() {
        // The real live chat uses binary packets: a header with an operation code, the join sent
        // as an auth packet, and periodic heartbeats. This stub instead reads each text frame as a
        // JSON join and never answers heartbeats. It sends the room's chat once, as JSON DANMU_MSG
        // frames with a plain content field where the real messages carry an info array.
        override fun onMessage(webSocket: WebSocket, text: String) {
            val join = JsonParser.parseString(text).asJsonObject
            val room = room(join.long("roomid"))
            if (join.str("cmd") != "join" || room == null || join.str("key") != "room-${room.long("roomid")}") {
                webSocket.close(1008, "bad join")
                return
            }
            room.getAsJsonArray("chat")?.forEach {
                webSocket.send(obj("cmd" to "DANMU_MSG", "content" to it.asString, "mode" to 1, "color" to 0xFFFFFF).toString())
            }
        }
    }

    private fun room(roomid: Long): JsonObject? = server.list("live_rooms").firstOrNull { it.long("roomid") == roomid }

    /** A room as the app's LiveRoomItem (and search's live hit) reads it, its streamer named. */
    fun room(room: JsonObject) = obj(
        "roomid" to room.long("roomid"), "uname" to server.user(room.long("uid"))?.str("name"),
        "title" to room.str("title"), "cover" to server.absolute(room.str("cover")), "online" to room.long("online")
    )
}
