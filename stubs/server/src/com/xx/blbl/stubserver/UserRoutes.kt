package com.xx.blbl.stubserver

import com.google.gson.JsonObject

/**
 * The me pages and user spaces: watch history (kept in [ApiServer.history]), favourite folders'
 * videos, watch later, followed anime and series (SeriesRoutes' follows), a user's space, following and follower
 * lists (from users[].following, which the follow action changes).
 */
class UserRoutes(private val server: ApiServer) {

    /** When a folder was first seen holding a video, for entries the data file gives no time. */
    private val favTimes = HashMap<Pair<Long, Long>, Long>()

    init {
        server.route("/x/web-interface/history/cursor") { request ->
            request.signedIn { mid ->
                val size = request.int("ps").takeIf { it > 0 } ?: 20
                val viewAt = request.long("view_at")
                val entries = synchronized(server.history) { server.history[mid].orEmpty().toList() }
                    .sortedByDescending { it.long("view_at") }
                    .filter { viewAt == 0L || it.long("view_at") < viewAt }
                    .take(size)
                val list = entries.mapNotNull { entry -> server.video(entry.long("aid"), null)?.let { historyItem(entry, it) } }
                val last = entries.lastOrNull()
                ok(obj("cursor" to obj("max" to (last?.long("aid") ?: 0L), "view_at" to (last?.long("view_at") ?: 0L), "ps" to size), "list" to list))
            }
        }
        server.route("/x/v3/fav/resource/list") { request ->
            val folder = server.list("folders").firstOrNull { it.long("id") == request.long("media_id") }
                ?: return@route fail(-404, "no such folder")
            val size = request.int("ps").takeIf { it > 0 } ?: 20
            // Newest favourite first.
            val videos = folder.getAsJsonArray("videos").map { it.asLong }.reversed().mapNotNull { server.video(it, null) }
            val medias = videos.page(request.int("pn"), size).map { favItem(folder.long("id"), it) }
            ok(obj(
                "id" to folder.long("id"), "cover" to (videos.firstOrNull()?.let { server.absolute(it.str("pic")) } ?: ""),
                "medias" to medias, "has_more" to (maxOf(request.int("pn"), 1) * size < videos.size)
            ))
        }
        server.route("/x/v2/history/toview") { request ->
            request.signedIn { mid ->
                val list = server.list("toview").filter { it.long("mid") == mid }.sortedByDescending { it.long("add_at") }
                    .mapNotNull { server.video(it.long("aid"), null) }.map { server.archive(it) }
                ok(obj("count" to list.size, "list" to list))
            }
        }
        server.route("/x/space/bangumi/follow/list") { request ->
            // Type 1 anime (season types 1 and 4), type 2 the other series; the latest follow first.
            val all = server.series.follows[request.long("vmid")].orEmpty().reversed().mapNotNull { server.series.season(it) }
                .filter { (it.int("season_type") in listOf(1, 4)) == (request.int("type") == 1) }
            val size = request.int("ps").takeIf { it > 0 } ?: 20
            val list = all.page(request.int("pn"), size).map { server.series.card(it).apply { add("progress", get("desc")) } }
            ok(obj("list" to list, "pn" to request.int("pn"), "ps" to size, "total" to all.size))
        }
        server.route("/x/space/wbi/acc/info") { request ->
            val user = server.user(request.long("mid")) ?: return@route fail(-404, "no such user")
            ok(obj(
                "mid" to user.long("mid"), "name" to user.str("name"), "face" to server.absolute(user.str("face")),
                "sign" to user.str("sign"), "level" to user.int("level"), "top_photo" to server.absolute("/static/top/${user.long("mid")}.png")
            ))
        }
        server.route("/x/relation/followings") { request ->
            val user = server.user(request.long("vmid")) ?: return@route fail(-404, "no such user")
            relations(request, user.getAsJsonArray("following").mapNotNull { server.user(it.asLong) })
        }
        server.route("/x/relation/followers") { request ->
            val vmid = request.long("vmid")
            relations(request, server.list("users").filter { u -> u.getAsJsonArray("following").any { it.asLong == vmid } })
        }
    }

    /** A history entry as the app's HistoryVideoModel reads it. */
    private fun historyItem(entry: JsonObject, video: JsonObject): JsonObject {
        val owner = server.user(video.long("owner_mid"))
        return obj(
            "bvid" to video.str("bvid"), "title" to video.str("title"), "cover" to server.absolute(video.str("pic")),
            "duration" to video.long("duration"), "progress" to entry.long("progress"), "view_at" to entry.long("view_at"),
            "author_mid" to video.long("owner_mid").toString(), "author_name" to (owner?.str("name") ?: ""),
            "author_face" to (owner?.let { server.absolute(it.str("face")) } ?: ""),
            "history" to obj("oid" to video.long("aid"), "cid" to entry.long("cid"), "bvid" to video.str("bvid"), "business" to "archive")
        )
    }

    /** A favourite folder's video as the app's HistoryVideoModel reads it. */
    private fun favItem(folderId: Long, video: JsonObject): JsonObject {
        // The time comes from the clock when this server first lists the folder and video pair,
        // not from when the video was added, and it lives only in memory, so it starts over on
        // each run, whereas a real favourite time stays fixed.
        val time = synchronized(favTimes) { favTimes.getOrPut(folderId to video.long("aid")) { System.currentTimeMillis() / 1000 } }
        val stat = video.getAsJsonObject("stat")
        return obj(
            "bvid" to video.str("bvid"), "title" to video.str("title"), "cover" to server.absolute(video.str("pic")),
            "duration" to video.long("duration"), "fav_time" to time,
            "cnt_info" to obj("play" to stat.long("view"), "danmaku" to stat.long("danmaku"))
        )
    }

    private fun relations(request: Request, users: List<JsonObject>): Reply {
        val size = request.int("ps").takeIf { it > 0 } ?: 20
        val list = users.page(request.int("pn"), size).map {
            obj("mid" to it.long("mid"), "uname" to it.str("name"), "face" to server.absolute(it.str("face")), "sign" to it.str("sign"))
        }
        return ok(obj("list" to list, "total" to users.size))
    }
}
