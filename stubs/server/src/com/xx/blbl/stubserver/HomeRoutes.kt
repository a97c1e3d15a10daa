/*
 * Pages the home feeds from the data file in fixed orders, where the site's recommend feed differs
 * per user and per refresh; fresh_idx here is only a page number, so the same index always gives
 * the same page.
 */
package com.xx.blbl.stubserver

import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * The home feeds and the region lists, paged from the data's videos, and the two series (pgc) pages
 * built from the data's "lanes" (each lane names its page: 1 anime, 2 film and TV). The anime page
 * also gets the release timeline: the fifteen days around today (today at index 7), each with the
 * lane seasons that come out on its weekday.
 */
class HomeRoutes(private val server: ApiServer) {

    init {
        // Recommend: the videos in the data's order.
        server.route("/x/web-interface/wbi/index/top/feed/rcmd") { request ->
            ok(obj("item" to videos().page(request.int("fresh_idx"), request.int("ps")).map(server::archive)))
        }
        // Hot: the most viewed first.
        server.route("/x/web-interface/popular") { request ->
            val all = videos().sortedByDescending { it.getAsJsonObject("stat").long("view") }
            val (pn, ps) = request.int("pn") to request.int("ps")
            ok(obj("list" to all.page(pn, ps).map(server::archive), "no_more" to (pn * ps >= all.size)))
        }
        // A region's videos, the newest first; region 0 is all of them.
        server.route("/x/web-interface/dynamic/region") { request ->
            val rid = request.int("rid")
            val all = videos().filter { rid == 0 || it.int("tid") == rid }.sortedByDescending { it.long("pubdate") }
            val (pn, ps) = request.int("pn") to request.int("ps")
            ok(obj("archives" to all.page(pn, ps).map(server::archive), "page" to obj("count" to all.size, "num" to pn, "size" to ps)))
        }
        server.route("/pgc/page/bangumi") { okResult(obj("modules" to modules(1))) }
        server.route("/pgc/page/cinema/tab") { okResult(obj("modules" to modules(2))) }
    }

    private fun videos() = server.list("videos")

    private fun modules(page: Int): List<JsonObject> {
        val lanes = server.list("lanes").filter { it.int("page") == page }
        val items = lanes.flatMap { it.objects("items") }
        return lanes.map { lane ->
            if (lane.str("style") == "timeline") {
                obj("title" to lane.str("title"), "style" to "timeline", "timelineDay" to timeline(items))
            } else {
                obj(
                    "title" to lane.str("title"), "style" to lane.str("style"),
                    "items" to lane.objects("items").map { item(it) },
                    "headers" to listOfNotNull(lane.str("more").takeIf { it.isNotEmpty() }?.let { obj("url" to it) })
                )
            }
        }
    }

    private fun item(item: JsonObject) = obj(
        "season_id" to item.long("season_id"), "title" to item.str("title"), "cover" to server.absolute(item.str("cover")),
        "desc" to item.str("desc"), "badge_info" to item.get("badge_info")
    )

    private fun timeline(items: List<JsonObject>) = (-7..7).map { offset ->
        val day = LocalDate.now().plusDays(offset.toLong()).dayOfWeek.value
        val episodes = items.filter { it.int("weekday") == day }.map {
            obj(
                "season_id" to it.long("season_id"), "title" to it.str("title"), "cover" to server.absolute(it.str("cover")),
                "pub_index" to it.str("pub_index"), "pub_time" to it.str("pub_time"), "dayOfWeek" to day
            )
        }
        obj("day_of_week" to day, "is_today" to if (offset == 0) 1 else 0, "episodes" to episodes)
    }
}
