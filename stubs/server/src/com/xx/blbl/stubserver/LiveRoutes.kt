package com.xx.blbl.stubserver

import com.google.gson.JsonObject

/**
 * Live: the area list, the live home (recommended rooms, a lane per parent area), the rooms of an
 * area (paged), a room's play address and its chat room.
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
            ok(obj("durl" to listOf(obj("url" to "${server.base}/live-stream/${room.long("roomid")}.flv?qn=${request.int("qn")}"))))
        }
        server.route("/xlive/web-room/v1/index/getDanmuInfo") { request ->
            val room = room(request.long("id")) ?: return@route fail(19002001, "no such room")
            ok(obj("token" to "room-${room.long("roomid")}", "host_list" to listOf(obj("host" to "127.0.0.1", "wss_port" to 443))))
        }
    }

    private fun room(roomid: Long): JsonObject? = server.list("live_rooms").firstOrNull { it.long("roomid") == roomid }

    /** A room as the app's LiveRoomItem reads it. */
    private fun room(room: JsonObject) = obj(
        "roomid" to room.long("roomid"), "uname" to server.user(room.long("uid"))?.str("name"),
        "title" to room.str("title"), "cover" to server.absolute(room.str("cover")), "online" to room.long("online")
    )
}
