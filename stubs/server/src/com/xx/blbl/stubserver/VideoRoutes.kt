package com.xx.blbl.stubserver

import com.google.gson.JsonObject

/**
 * Video details and the signed-in user's actions on videos and uploaders: like, coins (at most two a
 * video, paid from the user's balance), favourite folders, triple action, follow.
 */
class VideoRoutes(private val server: ApiServer) {

    /**
     * Likes and coin counts are kept only in memory for one run of this server and start empty
     * each time, whereas a real account keeps them between sessions.
     */
    private val likes = HashSet<Pair<Long, Long>>()
    private val coins = HashMap<Pair<Long, Long>, Int>()

    init {
        server.route("/x/web-interface/wbi/view/detail") { request ->
            val video = server.video(request.long("aid"), request.str("bvid")) ?: return@route fail(-404, "no such video")
            // Related: the other videos of its region.
            val related = server.list("videos").filter { it.long("tid") == video.long("tid") && it !== video }.map { server.archive(it) }
            ok(obj("view" to server.archive(video).apply { ugcSeason(video)?.let { add("ugc_season", it) } }, "tag" to video.getAsJsonArray("tag"), "related" to related))
        }
        server.route("/x/player/pagelist") { request ->
            val video = server.video(request.long("aid"), request.str("bvid")) ?: return@route fail(-404, "no such video")
            ok(video.getAsJsonArray("pages"))
        }
        server.route("/x/web-interface/zone") {
            ok(server.data.getAsJsonObject("zone"))
        }
        server.route("/x/web-interface/archive/has/like") { request ->
            request.signedIn { mid -> ok(if ((mid to aidOf(request)) in likes) 1 else 0) }
        }
        server.route("/x/web-interface/archive/like") { request ->
            request.signedIn { mid ->
                val key = mid to aidOf(request)
                val video = server.video(key.second, null) ?: return@signedIn fail(-404, "no such video")
                when (request.int("like")) {
                    1 -> if (!likes.add(key)) return@signedIn fail(65006, "already liked")
                    else -> if (!likes.remove(key)) return@signedIn fail(65004, "not liked")
                }
                addStat(video, "like", if (request.int("like") == 1) 1 else -1)
                ok(null)
            }
        }
        server.route("/x/web-interface/archive/coins") { request ->
            request.signedIn { mid -> ok(obj("multiply" to (coins[mid to aidOf(request)] ?: 0))) }
        }
        server.route("/x/web-interface/coin/add") { request ->
            request.signedIn { mid -> giveCoins(mid, aidOf(request), request.int("multiply"), request.int("select_like") == 1) }
        }
        server.route("/x/v2/fav/video/favoured") { request ->
            request.signedIn { mid ->
                val aid = aidOf(request)
                ok(obj("count" to folders(mid).count { contains(it, aid) }, "favoured" to folders(mid).any { contains(it, aid) }))
            }
        }
        server.route("/x/v3/fav/resource/deal") { request ->
            request.signedIn { mid ->
                val aid = request.long("rid")
                val add = ids(request.str("add_media_ids"))
                val del = ids(request.str("del_media_ids"))
                val mine = folders(mid)
                if ((add + del).any { id -> mine.none { it.long("id") == id } }) return@signedIn fail(11010, "no such folder")
                mine.forEach { folder ->
                    val videos = folder.getAsJsonArray("videos")
                    if (folder.long("id") in add && !contains(folder, aid)) videos.add(aid)
                    if (folder.long("id") in del) videos.firstOrNull { it.asLong == aid }?.let { videos.remove(it) }
                }
                ok(null)
            }
        }
        server.route("/x/web-interface/archive/like/triple") { request ->
            request.signedIn { mid ->
                val aid = aidOf(request)
                val video = server.video(aid, null) ?: return@signedIn fail(-404, "no such video")
                if (likes.add(mid to aid)) addStat(video, "like", 1)
                val coin = giveCoins(mid, aid, 2 - (coins[mid to aid] ?: 0)).let { coins[mid to aid] == 2 }
                folders(mid).firstOrNull()?.takeIf { !contains(it, aid) }?.getAsJsonArray("videos")?.add(aid)
                ok(obj("like" to true, "coin" to coin, "fav" to folders(mid).any { contains(it, aid) }, "multiply" to (coins[mid to aid] ?: 0)))
            }
        }
        server.route("/x/v3/fav/folder/created/list-all") { request ->
            val list = folders(request.long("up_mid")).map {
                obj("id" to it.long("id"), "title" to it.str("title"), "media_count" to it.getAsJsonArray("videos").size())
            }
            ok(obj("count" to list.size, "list" to list))
        }
        server.route("/x/relation") { request ->
            request.signedIn { mid -> ok(obj("mid" to request.long("fid"), "attribute" to attribute(mid, request.long("fid")))) }
        }
        server.route("/x/relation/modify") { request ->
            request.signedIn { mid ->
                val fid = request.long("fid")
                server.user(fid) ?: return@signedIn fail(22001, "no such user")
                val following = server.user(mid)!!.getAsJsonArray("following")
                following.firstOrNull { it.asLong == fid }?.let { following.remove(it) }
                if (request.int("act") == 1) following.add(fid)
                ok(null)
            }
        }
        server.route("/x/web-interface/nav/stat") { request ->
            request.signedIn { mid ->
                ok(obj(
                    "following" to server.user(mid)!!.getAsJsonArray("following").size(),
                    "follower" to server.list("users").count { attribute(it.long("mid"), mid) != 0 },
                    "dynamic_count" to server.list("videos").count { it.long("owner_mid") == mid }
                ))
            }
        }
    }

    /** The uploader collection a video is in: the videos sharing its ugc_season id, in the data's order, as one section. */
    private fun ugcSeason(video: JsonObject): JsonObject? {
        val season = video.getAsJsonObject("ugc_season") ?: return null
        val episodes = server.list("videos").filter { it.getAsJsonObject("ugc_season")?.long("id") == season.long("id") }
            .map { episode ->
                val arc = server.archive(episode)
                obj("aid" to arc.long("aid"), "bvid" to arc.str("bvid"), "cid" to arc.long("cid"), "title" to arc.str("title"), "arc" to arc)
            }
        return obj("id" to season.long("id"), "title" to season.str("title"), "sections" to listOf(obj("episodes" to episodes)))
    }

    private fun aidOf(request: Request): Long =
        request.long("aid").takeIf { it != 0L } ?: server.video(null, request.str("bvid"))?.long("aid") ?: 0L

    /** Coins from the user's balance, at most two a video; with [like] the video is liked too. */
    private fun giveCoins(mid: Long, aid: Long, multiply: Int, like: Boolean = false): Reply {
        val user = server.user(mid)!!
        val video = server.video(aid, null) ?: return fail(-404, "no such video")
        val given = coins[mid to aid] ?: 0
        if (multiply <= 0 || given + multiply > 2) return fail(34005, "at most two coins a video")
        if (user.get("money").asDouble < multiply) return fail(-104, "not enough coins")
        user.addProperty("money", user.get("money").asDouble - multiply)
        coins[mid to aid] = given + multiply
        addStat(video, "coin", multiply)
        if (like && likes.add(mid to aid)) addStat(video, "like", 1)
        return ok(obj("like" to like))
    }

    private fun folders(mid: Long) = server.list("folders").filter { it.long("mid") == mid }

    private fun contains(folder: JsonObject, aid: Long) = folder.getAsJsonArray("videos").any { it.asLong == aid }

    private fun ids(text: String) = text.split(",").mapNotNull { it.trim().toLongOrNull() }

    private fun addStat(video: JsonObject, name: String, delta: Int) {
        val stat = video.getAsJsonObject("stat")
        stat.addProperty(name, stat.long(name) + delta)
    }

    /** 0 not followed, 2 followed, 6 followed each other. */
    private fun attribute(mid: Long, fid: Long): Int {
        fun follows(a: Long, b: Long) = server.user(a)?.getAsJsonArray("following")?.any { it.asLong == b } == true
        return when {
            !follows(mid, fid) -> 0
            follows(fid, mid) -> 6
            else -> 2
        }
    }
}
