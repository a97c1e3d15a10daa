package com.xx.blbl.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Series (the site's pgc seasons) from the data file's "seasons": a season's page (episodes, extra
 * sections, sibling seasons, where the user stopped by their watch history), the users' follows
 * (kept in [follows]), the all-series index filtered by the filter keys and paged, and the release
 * timeline around today.
 */
class SeriesRoutes(private val server: ApiServer) {

    /** User mid -> the season ids they follow, in the order followed; starts from each season's "followed_by". */
    val follows = HashMap<Long, LinkedHashSet<Long>>()

    init {
        server.list("seasons").forEach { season ->
            season.getAsJsonArray("followed_by")?.forEach { follows.getOrPut(it.asLong) { LinkedHashSet() }.add(season.long("season_id")) }
        }
        server.route("/pgc/view/web/season") { request ->
            val season = season(request.long("season_id"))
                ?: server.list("seasons").firstOrNull { s -> s.objects("episodes").any { it.long("id") == request.long("ep_id") } }
                ?: return@route fail(-404, "no such season")
            okResult(detail(season, request.mid))
        }
        server.route("/pgc/view/web/season/user/status") { request ->
            okResult(obj("follow" to if (followed(request.mid, request.long("season_id"))) 1 else 0))
        }
        server.route("/pgc/web/follow/add") { request -> request.signedIn { mid -> follow(mid, request.long("season_id"), true) } }
        server.route("/pgc/web/follow/del") { request -> request.signedIn { mid -> follow(mid, request.long("season_id"), false) } }
        server.route("/pgc/season/index/result") { request ->
            val size = request.int("pagesize").takeIf { it > 0 } ?: 20
            val page = maxOf(request.int("page"), 1)
            val found = server.list("seasons").filter { season ->
                season.int("season_type") == request.int("season_type") && FILTER_KEYS.all { key ->
                    request.str(key).let { it.isEmpty() || it == "-1" || matches(season.getAsJsonObject("index").get(key), it) }
                }
            }.sortedByDescending { order(it, request.str("order")) }
            ok(obj("has_next" to if (page * size < found.size) 1 else 0, "list" to found.page(page, size).map { card(it) },
                "num" to page, "size" to size, "total" to found.size))
        }
        server.route("/pgc/web/timeline") { request ->
            val today = LocalDate.now()
            val airing = server.list("seasons").filter { it.has("airs") && (request.int("types") == 0 || it.int("season_type") == request.int("types")) }
            okResult((-request.int("before")..request.int("after")).map { offset ->
                val date = today.plusDays(offset.toLong())
                obj("date" to date.toString(), "day_of_week" to date.dayOfWeek.value, "is_today" to if (offset == 0) 1 else 0,
                    "episodes" to airing.mapNotNull { airs(it, date, today) })
            })
        }
    }

    fun season(id: Long): JsonObject? = server.list("seasons").firstOrNull { it.long("season_id") == id }

    /** A season as a poster card (the index list, the seasons lane, followed series). */
    fun card(season: JsonObject) = obj(
        "season_id" to season.long("season_id"), "season_type" to season.int("season_type"), "title" to season.str("title"),
        "season_title" to season.str("season_title"), "cover" to server.absolute(season.str("cover")), "desc" to progress(season)
    )

    private fun followed(mid: Long?, id: Long) = mid?.let { follows[it]?.contains(id) } == true

    private fun progress(season: JsonObject): String {
        val count = season.objects("episodes").size
        return if (season.getAsJsonObject("index").int("is_finish") == 1) "全${count}话" else "更新至第${count}话"
    }

    private fun detail(season: JsonObject, mid: Long?) = season.deepCopy().apply {
        fun covered(list: List<JsonObject>) = list.map { e -> e.deepCopy().apply { addProperty("cover", server.absolute(e.str("cover"))) } }
        addProperty("type", season.int("season_type"))
        addProperty("cover", server.absolute(season.str("cover")))
        addProperty("square_cover", server.absolute(season.str("square_cover")))
        add("new_ep", obj("desc" to progress(season)))
        add("episodes", toJson(covered(season.objects("episodes"))))
        add("section", toJson(season.objects("section").map { obj("title" to it.str("title"), "episodes" to covered(it.objects("episodes"))) }))
        add("seasons", toJson(season.getAsJsonArray("seasons").mapNotNull { season(it.asLong) }.map { card(it) }))
        add("user_status", obj("follow" to if (followed(mid, season.long("season_id"))) 1 else 0,
            "progress" to watched(season, mid)))
    }

    /**
     * Where the user stopped in the season: their latest history entry of one of its episodes (by
     * epid or cid), as that episode's id and index and the seconds reached; none without one.
     */
    private fun watched(season: JsonObject, mid: Long?): JsonObject? {
        val entries = synchronized(server.history) { mid?.let { server.history[it] }.orEmpty().toList() }
        return entries.sortedByDescending { it.long("view_at") }.firstNotNullOfOrNull { entry ->
            season.objects("episodes").firstOrNull { it.long("id") == entry.long("epid") || it.long("cid") == entry.long("cid") }
                ?.let { obj("last_ep_id" to it.long("id"), "last_ep_index" to it.str("title"), "last_time" to entry.long("progress")) }
        }
    }

    /** Follows or unfollows; status 2 answers a follow, 0 an unfollow. */
    private fun follow(mid: Long, id: Long, add: Boolean): Reply {
        val season = season(id) ?: return fail(-404, "no such season")
        val word = if (season.int("season_type") == 1 || season.int("season_type") == 4) "追番" else "追剧"
        val mine = follows.getOrPut(mid) { LinkedHashSet() }
        return if (add) {
            mine.add(id)
            okResult(obj("status" to 2, "toast" to "${word}成功"))
        } else {
            mine.remove(id)
            okResult(obj("status" to 0, "toast" to "已取消$word"))
        }
    }

    /**
     * A filter value is "-1" (any), codes ("2" or "6,7": any of them) or a half-open range "[from,to)"
     * of years or dates (either end may be empty). The season's index holds a code, a list of codes,
     * a year or a date.
     */
    private fun matches(have: JsonElement?, wanted: String): Boolean {
        val values = when {
            have == null -> return false
            have.isJsonArray -> have.asJsonArray.map { it.asString }
            else -> listOf(have.asString)
        }
        if (!wanted.startsWith("[")) return wanted.split(",").any { it in values }
        val (from, to) = wanted.trim('[', ')').split(",")
        fun cmp(a: String, b: String) = a.toDoubleOrNull()?.let { x -> b.toDoubleOrNull()?.let { x.compareTo(it) } } ?: a.compareTo(b)
        return values.any { (from.isEmpty() || cmp(it, from) >= 0) && (to.isEmpty() || cmp(it, to) < 0) }
    }

    /** The order codes: 1 danmaku, 2 plays, 3 followers, 4 score; the others (0, 5, 6) by release date, newest first. */
    private fun order(season: JsonObject, code: String): Double {
        val stat = season.getAsJsonObject("stat")
        return when (code) {
            "1" -> stat.long("danmakus").toDouble()
            "2" -> stat.long("views").toDouble()
            "3" -> stat.long("follow").toDouble()
            "4" -> season.getAsJsonObject("rating").get("score").asDouble
            else -> LocalDate.parse(season.getAsJsonObject("index").str("release_date").take(10)).toEpochDay().toDouble()
        }
    }

    /**
     * The episode a season puts out on a date, if it airs that weekday ("airs": start date, days
     * 1 = Monday .. 7 = Sunday, time): its number counts the airing days since the start.
     */
    private fun airs(season: JsonObject, date: LocalDate, today: LocalDate): JsonObject? {
        val airs = season.getAsJsonObject("airs")
        val days = airs.getAsJsonArray("days").map { it.asInt }
        val start = LocalDate.parse(airs.str("start"))
        if (date.isBefore(start) || date.dayOfWeek.value !in days) return null
        val number = (0..ChronoUnit.DAYS.between(start, date)).count { start.plusDays(it).dayOfWeek.value in days }
        return obj(
            "season_id" to season.long("season_id"), "episode_id" to season.objects("episodes").getOrNull(number - 1)?.long("id"),
            "title" to season.str("title"), "cover" to server.absolute(season.str("cover")), "pub_index" to "第${number}话",
            "pub_time" to airs.str("pub_time"), "delay_reason" to "", "dayOfWeek" to date.dayOfWeek.value,
            "published" to if (date.isAfter(today)) 0 else 1
        )
    }

    companion object {
        /** The all-series filter keys the index answers (the order key aside). */
        val FILTER_KEYS = listOf(
            "season_version", "spoken_language_type", "area", "is_finish", "season_status", "season_month",
            "year", "release_date", "producer_id", "style_id"
        )
    }
}
