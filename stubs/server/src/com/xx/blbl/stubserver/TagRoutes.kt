package com.xx.blbl.stubserver

import com.google.gson.JsonObject

/**
 * Channel (tag) pages: the videos whose tags hold the channel id, most viewed first, a page at a
 * time; the offset is the index the next page starts at.
 */
class TagRoutes(private val server: ApiServer) {

    init {
        server.route("/x/web-interface/web/channel/multiple/list") { request ->
            val id = request.long("channel_id")
            val videos = server.list("videos").filter { video -> video.objects("tag").any { it.long("tag_id") == id } }
                .sortedByDescending { it.getAsJsonObject("stat").long("view") }
            val start = request.str("offset").toIntOrNull() ?: 0
            val page = videos.drop(start).take(request.int("page_size").takeIf { it > 0 } ?: 30)
            val next = start + page.size
            ok(obj("list" to page.map { card(it) }, "offset" to next.toString(), "has_more" to (next < videos.size)))
        }
    }

    private fun card(video: JsonObject): JsonObject {
        val seconds = video.long("duration")
        return obj(
            "card_type" to "archive", "id" to video.long("aid"), "bvid" to video.str("bvid"), "name" to video.str("title"),
            "cover" to server.absolute(video.str("pic")), "duration" to "%02d:%02d".format(seconds / 60, seconds % 60),
            "view_count" to video.getAsJsonObject("stat").long("view").toString(),
            "danmaku" to video.getAsJsonObject("stat").long("danmaku"),
            "author_id" to video.long("owner_mid").toString(), "author_name" to (server.user(video.long("owner_mid"))?.str("name") ?: "")
        )
    }
}
