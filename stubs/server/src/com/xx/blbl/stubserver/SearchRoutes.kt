package com.xx.blbl.stubserver

import com.google.gson.JsonObject

/**
 * Search: by keyword (case-insensitive, in titles and names), type and order, 20 a page; the
 * all-types answer with the count of each type; hot words (the words of the most viewed titles) and
 * suggestions (titles with a word that starts with the term). Series come from the data's "seasons"
 * (season_type 1 and 4 are anime, the others film and TV), live rooms from "live_rooms"; an absent
 * list gives no hits.
 */
class SearchRoutes(private val server: ApiServer) {

    private val types = listOf("video", "media_bangumi", "media_ft", "live_room", "bili_user")

    init {
        server.route("/x/web-interface/wbi/search/type") { request ->
            val hits = hits(request.str("search_type"), request.str("keyword"), request.str("order"))
            ok(obj("page" to request.int("page"), "pagesize" to PAGE, "numResults" to hits.size,
                "result" to hits.page(request.int("page"), PAGE)))
        }
        server.route("/x/web-interface/wbi/search/all/v2") { request ->
            val hits = types.associateWith { hits(it, request.str("keyword"), "totalrank") }
            ok(obj("pageinfo" to obj(*types.map { it to obj("numResults" to hits.getValue(it).size) }.toTypedArray()),
                "result" to types.map { obj("result_type" to it, "data" to hits.getValue(it).page(1, PAGE)) }))
        }
        server.route("/main/hotword") {
            val words = server.list("videos").sortedByDescending { it.getAsJsonObject("stat")?.long("view") ?: 0L }
                .flatMap { words(it.str("title")) }.filter { w -> w.length > 2 && w.all { it.isLetter() } }
                .map { it.lowercase() }.distinct().take(10)
            json(obj("code" to 0, "list" to words.mapIndexed { i, w ->
                obj("keyword" to w, "show_name" to w, "pos" to i + 1, "hot_id" to (i + 1).toString())
            }))
        }
        server.route("/main/suggest") { request ->
            val term = request.str("term").trim()
            val titles = (server.list("videos") + server.list("seasons")).map { it.str("title") }
                .filter { title -> term.isNotEmpty() && words(title).any { it.startsWith(term, ignoreCase = true) } }
            json(obj("code" to 0, "result" to obj("tag" to titles.distinct().take(10).map { obj("value" to it, "name" to it) })))
        }
    }

    private fun words(text: String) = text.split(' ').filter { it.isNotEmpty() }

    /** The hits of one type, each as the app's SearchItemModel reads it. */
    private fun hits(type: String, keyword: String, order: String): List<JsonObject> {
        val word = keyword.trim()
        fun match(text: String) = word.isNotEmpty() && text.contains(word, ignoreCase = true)
        return when (type) {
            "video" -> server.list("videos").filter { match(it.str("title")) }.let { sort(it, order) }.map { video(it) }
            "media_bangumi", "media_ft" -> server.list("seasons")
                .filter { (it.int("season_type") in listOf(1, 4)) == (type == "media_bangumi") && match(it.str("title")) }
                .map { obj("type" to type, "pgc_season_id" to it.long("season_id"), "title" to it.str("title"),
                    "cover" to server.absolute(it.str("cover")), "desc" to it.str("evaluate")) }
            "live_room" -> server.list("live_rooms").map(server.live::room).filter { match(it.str("title")) || match(it.str("uname")) }
                .onEach { it.addProperty("type", type); it.addProperty("cover", relative(it.str("cover"))) }
            "bili_user" -> server.list("users").filter { match(it.str("name")) }
                .map { obj("type" to type, "mid" to it.long("mid"), "uname" to it.str("name"), "usign" to it.str("sign"),
                    "upic" to server.absolute(it.str("face"))) }
            else -> emptyList()
        }
    }

    /** totalrank keeps the data's order; the others put the most (or newest) first. */
    private fun sort(videos: List<JsonObject>, order: String): List<JsonObject> {
        val key = mapOf("click" to "view", "dm" to "danmaku", "stow" to "favorite")[order]
        return when {
            order == "pubdate" -> videos.sortedByDescending { it.long("pubdate") }
            key != null -> videos.sortedByDescending { it.getAsJsonObject("stat")?.long(key) ?: 0L }
            else -> videos
        }
    }

    private fun video(video: JsonObject): JsonObject {
        val stat = video.getAsJsonObject("stat") ?: JsonObject()
        val owner = server.user(video.long("owner_mid"))
        val seconds = video.long("duration")
        // The real search marks matched words in titles with em tags. This stub returns titles as
        // stored, with no markup.
        return obj("type" to "video", "id" to video.long("aid"), "aid" to video.long("aid"), "bvid" to video.str("bvid"),
            "title" to video.str("title"), "pic" to relative(video.str("pic")), "mid" to video.long("owner_mid"),
            "author" to owner?.str("name"), "upic" to owner?.let { server.absolute(it.str("face")) },
            "play" to stat.long("view"), "danmaku" to stat.long("danmaku"), "video_review" to stat.long("danmaku"),
            "favorites" to stat.long("favorite"), "pubdate" to video.long("pubdate"),
            "duration" to "%d:%02d".format(seconds / 60, seconds % 60), "typeid" to video.int("tid"), "typename" to video.str("tname"))
    }

    /** Search answers give images without a scheme ("//host/path"), as the app expects. */
    private fun relative(path: String) = server.absolute(path).substringAfter(':')

    companion object {
        const val PAGE = 20
    }
}
