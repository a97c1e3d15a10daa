/*
 * Keeps every change in memory only, so each start begins again from the data file, and serves
 * plain HTTP on loopback; a path with no route gets a plain-text 404, where the site's API answers
 * with a JSON body.
 */
package com.xx.blbl.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.net.InetAddress
import java.net.URLDecoder

/**
 * Replacement API server: a small stand-in for the video site's HTTP API, which can't be reached
 * from here, on OkHttp's MockWebServer (HTTP/1.1 and WebSocket upgrades) with a router. It answers every path that com.xx.blbl.network.NetworkManager calls, the way the app
 * reads the answers, from a JSON data file loaded at start (stubs/server/data.json unless another is
 * given), and keeps the state that calls change (likes, coins, favourites, follows, history...) in
 * memory. Sign-in is a plain stand-in: see AccountRoutes.
 *
 * Run: `java -cp <test class path> com.xx.blbl.stubserver.ApiServer [data.json] [port]`; the start
 * command and the tests start it in-process with [start].
 */
class ApiServer(val data: JsonObject, private val port: Int = 0) {

    private val http = MockWebServer()
    private val routes = HashMap<String, (Request) -> Reply>()

    /** Session cookie value -> the signed-in user's mid. */
    val sessions = HashMap<String, Long>()

    /**
     * Watch history: user mid -> entries {aid, cid, progress (seconds watched), view_at (epoch seconds)},
     * from the data file's "history"; the play heartbeat adds and updates entries.
     */
    val history = HashMap<Long, MutableList<JsonObject>>().apply {
        list("history").forEach { getOrPut(it.long("mid")) { mutableListOf() }.add(it.deepCopy()) }
    }

    /** The address the app is pointed at, e.g. http://127.0.0.1:39123 */
    val base: String get() = "http://127.0.0.1:${http.port}"

    init {
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    val account = AccountRoutes(this)

    /** Seasons, follows of series (read by the me pages), the all-series index and the timeline. */
    val series = SeriesRoutes(this)

    /** Live areas and rooms (a room as the app reads it, also for search). */
    val live = LiveRoutes(this)

    init {
        // Covers, avatars and the like: one solid colour each, told apart by their path.
        route("/static/*") { request -> Reply(200, "image/png", png(request.path.hashCode() or 0xFF000000.toInt())) }
        VideoRoutes(this)
        TagRoutes(this)
        UserRoutes(this)
        SearchRoutes(this)
        HomeRoutes(this)
        UploaderRoutes(this)
        PlayRoutes(this)
    }

    /** Registers the answer of one path (the host the app names is dropped by its base-URL setting). */
    fun route(path: String, handler: (Request) -> Reply) {
        routes[path] = handler
    }

    fun start(): ApiServer = apply { http.start(InetAddress.getByName("127.0.0.1"), port) }

    fun stop() = http.shutdown()

    private fun handle(recorded: RecordedRequest): MockResponse {
        val request = Request(this, recorded)
        val reply = try {
            val handler = routes[request.path] ?: routes.entries
                .firstOrNull { it.key.endsWith("*") && request.path.startsWith(it.key.dropLast(1)) }?.value
            handler?.invoke(request) ?: Reply(404, "text/plain", "no route".toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, "text/plain", e.toString().toByteArray())
        }
        reply.upgrade?.let { return MockResponse().withWebSocketUpgrade(it) }
        return MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.contentType)
            .apply { reply.headers.forEach { (k, v) -> addHeader(k, v) } }
            .setBody(Buffer().write(reply.body))
    }

    /** Objects of one top-level list of the data file, e.g. list("videos"). */
    fun list(name: String): List<JsonObject> = data.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    fun video(aid: Long?, bvid: String?): JsonObject? =
        list("videos").firstOrNull { (aid != null && aid != 0L && it.long("aid") == aid) || (!bvid.isNullOrEmpty() && it.str("bvid") == bvid) }

    fun user(mid: Long): JsonObject? = list("users").firstOrNull { it.long("mid") == mid }

    /** A video as the app's VideoModel reads it, its owner filled from the users. */
    fun archive(video: JsonObject): JsonObject = video.deepCopy().apply {
        user(video.long("owner_mid"))?.let { add("owner", owner(it)) }
        addProperty("cid", video.getAsJsonArray("pages")?.firstOrNull()?.asJsonObject?.long("cid") ?: 0L)
        addProperty("pic", absolute(video.str("pic")))
    }

    fun owner(user: JsonObject) = obj("mid" to user.long("mid"), "name" to user.str("name"), "face" to absolute(user.str("face")))

    /** Paths in the data file ("/static/...") become addresses on this server. */
    fun absolute(path: String): String = if (path.startsWith("/")) base + path else path

    companion object {
        val gson = Gson()

        fun load(file: File?): JsonObject =
            JsonParser.parseString((file ?: File("stubs/server/data.json")).readText()).asJsonObject

        /** Starts a server on a free loopback port from the given data file, or the shipped one. */
        fun start(dataFile: File? = null, port: Int = 0): ApiServer = ApiServer(load(dataFile), port).start()

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.let { File(it) }, args.getOrNull(1)?.toInt() ?: 8900)
            println("replacement API server on ${server.base}")
        }
    }
}

/** A 64x36 PNG of one colour. */
fun png(argb: Int, width: Int = 64, height: Int = 36): ByteArray {
    val row = ByteArray(1 + width * 3) { i -> if (i == 0) 0 else (argb shr (8 * (2 - (i - 1) % 3))).toByte() }
    val raw = ByteArrayOutputStream().apply { repeat(height) { write(row) } }.toByteArray()
    val out = ByteArrayOutputStream()
    fun chunk(type: String, body: ByteArray) {
        val data = DataOutputStream(out)
        data.writeInt(body.size)
        val crc = CRC32().apply { update(type.toByteArray()); update(body) }
        data.write(type.toByteArray()); data.write(body); data.writeInt(crc.value.toInt())
    }
    out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> z.write(raw) } }.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

/** One request: its path, query and form parameters, and the signed-in user its session cookie names. */
class Request(val server: ApiServer, recorded: RecordedRequest) {
    val path: String = recorded.path.orEmpty().substringBefore('?')
    val params = HashMap<String, String>()
    val cookies: Map<String, String>

    init {
        parse(recorded.path.orEmpty().substringAfter('?', ""))
        if (recorded.method == "POST") parse(recorded.body.readUtf8())
        cookies = recorded.headers.values("Cookie").flatMap { it.split(";") }
            .map { it.trim().split("=", limit = 2) }.filter { it.size == 2 }.associate { it[0] to it[1] }
    }

    private fun parse(text: String?) {
        text?.split("&")?.filter { it.contains("=") }?.forEach {
            val (k, v) = it.split("=", limit = 2)
            params[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }

    fun str(name: String) = params[name] ?: ""
    fun long(name: String) = params[name]?.toLongOrNull() ?: 0L
    fun int(name: String) = params[name]?.toIntOrNull() ?: 0

    /** The signed-in user's mid, or null without a valid session. */
    val mid: Long? get() = cookies["SESSDATA"]?.let { server.sessions[it] }
}

class Reply(
    val status: Int, val contentType: String, val body: ByteArray, val headers: List<Pair<String, String>> = emptyList(),
    /** A WebSocket answer: the connection is upgraded and handed to this listener. */
    val upgrade: okhttp3.WebSocketListener? = null
)

fun json(element: JsonElement, headers: List<Pair<String, String>> = emptyList()) =
    Reply(200, "application/json; charset=utf-8", ApiServer.gson.toJson(element).toByteArray(), headers)

/** The site's answer: code 0 with the data. */
fun ok(data: Any?): Reply = json(obj("code" to 0, "message" to "0", "data" to data))

/** The series (pgc) answer: code 0 with the result. */
fun okResult(result: Any?): Reply = json(obj("code" to 0, "message" to "success", "result" to result))

fun fail(code: Int, message: String): Reply = json(obj("code" to code, "message" to message))

/** Answers that need a signed-in user. */
fun Request.signedIn(block: (Long) -> Reply): Reply = mid?.let(block) ?: fail(-101, "not signed in")

/** A page of a list: page numbers from 1. */
fun <T> List<T>.page(page: Int, size: Int): List<T> = drop((maxOf(page, 1) - 1) * size).take(size)

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    pairs.forEach { (k, v) -> add(k, toJson(v)) }
}

fun toJson(v: Any?): JsonElement = when (v) {
    is JsonElement -> v
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> ApiServer.gson.toJsonTree(v)
}

fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
fun JsonObject.long(name: String): Long = get(name)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
fun JsonObject.objects(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()
