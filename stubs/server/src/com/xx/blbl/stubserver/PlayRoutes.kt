package com.xx.blbl.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.xx.blbl.model.proto.Dm
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The player's answers. Play addresses (ugc and pgc) are computed per part (cid) and quality (qn)
 * from the video's "qualities": a guest gets at most 720P (64), a signed-in user 1080P (80), nobody
 * more (no one is VIP); the served quality is the best allowed one not above the asked qn. With the
 * DASH bit (16) in fnval the answer lists a video stream per codec (AV1 only with fnval 2048) and
 * three audio streams, else whole-file segments (durl) of at most [SEGMENT_S] seconds. Each stream
 * has a main URL and an ISP-CDN backup, both on this server under /media/<cdn>/..., which serves
 * small stand-ins: G.711 A-law WAV files with the part's duration (silent). Also: player info (the
 * part's subtitle tracks, the interactive graph), subtitle files, danmaku as protobuf segments of
 * six minutes and as the XML list, the watching count, the heartbeat that keeps the signed-in
 * user's watch history ([ApiServer.history]), and the nodes of interactive videos. Members-only
 * episodes (badge "会员") are refused. Data: "subtitles", "danmaku" and "interactions".
 */
class PlayRoutes(private val server: ApiServer) {

    /** cid -> viewer (mid, or "guest") -> last heartbeat or play address request (ms). */
    private val viewers = HashMap<Long, HashMap<String, Long>>()

    init {
        server.route("/x/player/wbi/playurl") { ok(playUrl(it) ?: return@route fail(-404, "视频不存在")) }
        server.route("/x/player/playurl") { ok(playUrl(it) ?: return@route fail(-404, "视频不存在")) }
        server.route("/pgc/player/web/playurl") { request ->
            // Members-only episodes are not served: no one here is VIP.
            val episodes = server.list("seasons").flatMap { it.objects("episodes") }
                .filter { it.long("id") == request.long("ep_id") || it.long("cid") == request.long("cid") }
            if (episodes.any { it.str("badge") == "会员" }) return@route fail(-10403, "大会员专享限制")
            okResult(playUrl(request) ?: return@route fail(-404, "视频不存在"))
        }
        // The real CDN serves encoded video and audio. This stub answers every media path with the
        // same silent 8-bit A-law WAV, whatever its cdn, quality or codec name, so a player gets
        // sound-only data of the right length.
        server.route("/media/*") { media(it) }
        server.route("/x/player/wbi/v2") { playerInfo(it) }
        server.route("/x/player/v2") { playerInfo(it) }
        server.route("/bfs/subtitle/*") { request ->
            val (cid, lan) = request.path.substringAfterLast('/').removeSuffix(".json").split("-", limit = 2)
            val track = subtitles(cid.toLong()).firstOrNull { it.str("lan") == lan } ?: return@route Reply(404, "text/plain", ByteArray(0))
            json(obj("body" to track.getAsJsonArray("body")))
        }
        server.route("/x/v2/dm/wbi/web/seg.so") { request ->
            val segment = request.int("segment_index")
            val reply = Dm.DmSegMobileReply.newBuilder()
            danmaku(request.long("oid")).filter { (it.long("progress") / SEGMENT_DM_MS).toInt() + 1 == segment }.forEach {
                reply.addElems(Dm.DanmakuElem.newBuilder().setId(it.long("id")).setProgress(it.int("progress")).setMode(it.int("mode"))
                    .setFontsize(it.int("fontsize")).setColor(it.int("color")).setContent(it.str("content")).setWeight(it.int("weight"))
                    .setColorfulValue(it.int("colorful")))
            }
            Reply(200, "application/octet-stream", reply.build().toByteArray())
        }
        // The XML list lives on another host at /<cid>.xml: one route per part.
        server.list("videos").flatMap { it.objects("pages") }.forEach { page ->
            val cid = page.long("cid")
            server.route("/$cid.xml") {
                val items = danmaku(cid).joinToString("") {
                    val p = listOf(it.long("progress") / 1000.0, it.int("mode"), it.int("fontsize"), it.long("color"), 0, 0, 0, it.long("id"), it.int("weight"))
                    "<d p=\"${p.joinToString(",")}\">${escape(it.str("content"))}</d>"
                }
                Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><i><chatid>$cid</chatid>$items</i>".toByteArray())
            }
        }
        server.route("/x/player/online/total") { request ->
            val count = synchronized(viewers) { seen(request.long("cid"), viewer(request)) }
            ok(obj("total" to count.toString(), "count" to count))
        }
        server.route("/x/click-interface/web/heartbeat") { request ->
            request.signedIn { mid ->
                val aid = request.long("aid").takeIf { it != 0L } ?: server.video(null, request.str("bvid"))?.long("aid") ?: 0L
                synchronized(server.history) {
                    val entries = server.history.getOrPut(mid) { mutableListOf() }
                    entries.removeAll { it.long("aid") == aid }
                    entries.add(0, obj("mid" to mid, "aid" to aid, "cid" to request.long("cid"), "epid" to request.long("epid"),
                        "progress" to request.long("played_time"), "view_at" to System.currentTimeMillis() / 1000))
                }
                synchronized(viewers) { seen(request.long("cid"), mid.toString()) }
                ok(null)
            }
        }
        server.route("/x/stein/edgeinfo_v2") { request ->
            val graph = server.list("interactions").firstOrNull { it.long("aid") == aidOf(request) && it.str("graph_version") == request.str("graph_version") }
                ?: return@route fail(-404, "剧情图不存在")
            val edges = graph.objects("edges")
            val edge = edges.firstOrNull { it.long("id") == request.long("edge_id") } ?: edges.first()
            val questions = edge.objects("questions").map { q ->
                obj("id" to q.long("id"), "title" to q.str("title"), "start_time_r" to q.long("start_time_r"), "pause_video" to q.int("pause_video"),
                    "choices" to q.objects("choices").map { c ->
                        obj("id" to c.long("edge"), "cid" to edges.firstOrNull { it.long("id") == c.long("edge") }?.long("cid"), "option" to c.str("option"))
                    })
            }
            ok(obj("title" to edge.str("title"), "edge_id" to edge.long("id"), "edges" to obj("questions" to questions)))
        }
    }

    private fun aidOf(request: Request): Long =
        request.long("aid").takeIf { it != 0L } ?: server.video(null, request.str("bvid"))?.long("aid") ?: 0L

    /** Counts the viewers of a part in the last five minutes, after noting this one. */
    private fun seen(cid: Long, viewer: String): Int {
        val now = System.currentTimeMillis()
        val map = viewers.getOrPut(cid) { HashMap() }
        map[viewer] = now
        map.values.removeAll { now - it > 5 * 60_000 }
        return map.size
    }

    private fun viewer(request: Request) = request.mid?.toString() ?: "guest"

    /** The part of a cid: from a video's pages, else any object of the data with that cid and a duration (pgc episodes). */
    private fun part(cid: Long): Pair<JsonObject, JsonObject>? {
        server.list("videos").forEach { video -> video.objects("pages").firstOrNull { it.long("cid") == cid }?.let { return video to it } }
        fun find(e: JsonElement): JsonObject? = when {
            e.isJsonObject && e.asJsonObject.let { it.long("cid") == cid && it.long("duration") > 0 } -> e.asJsonObject
            e.isJsonObject -> e.asJsonObject.entrySet().firstNotNullOfOrNull { find(it.value) }
            e.isJsonArray -> e.asJsonArray.firstNotNullOfOrNull { find(it) }
            else -> null
        }
        return find(server.data)?.let { it to it }
    }

    private fun playUrl(request: Request): JsonObject? {
        val cid = request.long("cid")
        val (video, page) = part(cid) ?: return null
        val qualities = (video.getAsJsonArray("qualities")?.map { it.asInt } ?: listOf(80, 64, 32, 16)).sortedDescending()
        val allowed = if (request.mid == null) 64 else 80
        val qn = qualities.firstOrNull { it <= minOf(request.int("qn"), allowed) } ?: qualities.last { it <= allowed }
        val lengthMs = page.long("duration") * 1000
        synchronized(viewers) { seen(cid, viewer(request)) }
        val answer = obj("quality" to qn, "accept_quality" to qualities, "timelength" to lengthMs)
        val fnval = request.int("fnval")
        // In real DASH answers, each stream also carries bandwidth, size, frame and segment-range
        // fields. This stub gives only an id, a codec string and the two URLs, and every codec's
        // stream points at the same kind of WAV file.
        if (fnval and 16 != 0) {
            val codecs = CODECS.filter { it.first != "av01" || fnval and 2048 != 0 }
            answer.add("dash", obj(
                "duration" to lengthMs / 1000,
                "video" to codecs.map { (name, codec) -> stream(qn, codec, "$cid/$qn-$name") },
                "audio" to AUDIOS.map { stream(it, "mp4a.40.2", "$cid/audio-$it") }
            ))
        } else {
            val count = ((lengthMs + SEGMENT_S * 1000 - 1) / (SEGMENT_S * 1000)).toInt()
            answer.add("durl", toJson((1..count).map { order ->
                val length = minOf(SEGMENT_S * 1000, lengthMs - (order - 1) * SEGMENT_S * 1000)
                obj("order" to order, "length" to length, "size" to wavSize(length), "url" to url(MAIN_CDN, "$cid/$qn-$order.wav?ms=$length"),
                    "backup_url" to listOf(url(ISP_CDN, "$cid/$qn-$order.wav?ms=$length")))
            }))
        }
        return answer
    }

    private fun stream(id: Int, codecs: String, name: String) =
        obj("id" to id, "codecs" to codecs, "base_url" to url(MAIN_CDN, "$name.wav"), "backup_url" to listOf(url(ISP_CDN, "$name.wav")))

    private fun url(cdn: String, path: String) = server.absolute("/media/$cdn/$path")

    /** /media/<cdn>/<cid>/<name>.wav[?ms=<length>]: a silent stand-in as long as the part (or the segment). */
    private fun media(request: Request): Reply {
        val cid = request.path.split("/").getOrNull(3)?.toLongOrNull() ?: 0L
        val lengthMs = request.long("ms").takeIf { it > 0 } ?: part(cid)?.second?.long("duration")?.times(1000)
            ?: return Reply(404, "text/plain", ByteArray(0))
        val samples = (lengthMs * WAV_RATE / 1000).toInt()
        val wav = ByteBuffer.allocate(wavSize(lengthMs).toInt()).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVE".toByteArray())
        // fmt: format 6 (A-law), mono, WAV_RATE Hz, 8 bits
        wav.put("fmt ".toByteArray()).putInt(16).putShort(6).putShort(1).putInt(WAV_RATE).putInt(WAV_RATE).putShort(1).putShort(8)
        wav.put("data".toByteArray()).putInt(samples)
        repeat(samples) { wav.put(0xD5.toByte()) }
        return Reply(200, "audio/wav", wav.array())
    }

    private fun wavSize(lengthMs: Long) = 44 + lengthMs * WAV_RATE / 1000

    private fun playerInfo(request: Request): Reply {
        val cid = request.long("cid")
        val tracks = subtitles(cid).map {
            val lan = it.str("lan")
            obj("id" to "$cid$lan".hashCode().toString(), "lan" to lan, "lan_doc" to it.str("lan_doc"), "subtitle_url" to server.absolute("/bfs/subtitle/$cid-$lan.json"))
        }
        val info = obj("aid" to aidOf(request), "cid" to cid, "subtitle" to obj("subtitles" to tracks))
        server.list("interactions").firstOrNull { it.long("aid") == aidOf(request) }?.let {
            info.add("interaction", obj("graph_version" to it.str("graph_version")))
        }
        return ok(info)
    }

    private fun subtitles(cid: Long) = server.list("subtitles").filter { it.long("cid") == cid }

    private fun danmaku(cid: Long) = server.list("danmaku").filter { it.long("cid") == cid }.flatMap { it.objects("items") }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        const val MAIN_CDN = "upos-sz-mirrorcos.bilivideo.com"
        const val ISP_CDN = "xy0x0x0xy.mcdn.bilivideo.cn"
        const val SEGMENT_S = 90L
        const val SEGMENT_DM_MS = 6 * 60_000L
        const val WAV_RATE = 1000
        private val CODECS = listOf("avc1" to "avc1.640032", "hev1" to "hev1.1.6.L150.90", "av01" to "av01.0.08M.08")
        private val AUDIOS = listOf(30280, 30232, 30216)
    }
}
