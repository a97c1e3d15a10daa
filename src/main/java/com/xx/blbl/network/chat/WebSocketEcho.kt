/*
 * Holds one live-room chat socket. build rewrites the ws/wss address to http/https so that
 * OkHttp's HttpUrl parser accepts it, then opens the socket on a shared client and makes the new
 * instance its own listener. On open, the join frame goes out. Each text frame is parsed, filtered
 * to DANMU_MSG, turned into a DmModel and posted to the main looper. release clears the listener
 * before it closes the socket, so a message already queued on the main thread finds null and is
 * dropped.
 */
package com.xx.blbl.network.chat

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xx.blbl.listener.OnDmListener
import com.xx.blbl.model.dm.DmModel
import com.xx.blbl.network.NetworkManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.koin.core.context.GlobalContext
import java.util.concurrent.TimeUnit

/**
 * A live room's chat over a WebSocket. Messages are JSON text frames: on open the client joins with
 * `{"cmd":"join","roomid":<room id>,"uid":<user mid>,"key":"<token>"}`; each danmaku of the room
 * comes as `{"cmd":"DANMU_MSG","content":"<text>","mode":<1 scroll, 4 bottom, 5 top>,"color":<rgb>}`
 * and reaches the listener on the main thread; other commands are ignored. The socket goes through
 * the app's HTTP client, so the preference "apiBaseUrl" covers it like every request.
 */
class WebSocketEcho private constructor(private val roomId: Long, private val token: String, private val userMid: Long) :
    WebSocketListener() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webSocket: WebSocket? = null
    private var onDmListener: OnDmListener? = null

    fun setOnDmListener(listener: OnDmListener) {
        onDmListener = listener
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        val join = JsonObject().apply {
            addProperty("cmd", "join")
            addProperty("roomid", roomId)
            addProperty("uid", userMid)
            addProperty("key", token)
        }
        webSocket.send(join.toString())
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // A frame that is not valid JSON or not a JSON object is dropped silently, because
        // runCatching turns the parse or cast error into null.
        val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        if (message.get("cmd")?.asString != "DANMU_MSG") return
        val dm = DmModel().apply {
            content = message.get("content")?.asString ?: ""
            // An absent mode falls back to 1 and an absent color to 0xFFFFFF, so a sparse frame
            // still renders.
            mode = message.get("mode")?.asInt ?: 1
            color = message.get("color")?.asInt ?: 0xFFFFFF
        }
        // The listener is read when the post runs, not when the frame arrives, which is why
        // release nulling it also stops frames already queued.
        mainHandler.post { onDmListener?.onMessage(dm) }
    }

    /** Closes the socket; no message reaches the listener afterwards. */
    fun release() {
        onDmListener = null
        webSocket?.close(1000, null)
        webSocket = null
    }

    companion object {
        /**
         * Built once, on the first build call, from NetworkManager's client, so every socket
         * shares that client's setup; the 30-second ping keeps idle sockets alive and lets OkHttp
         * fail a connection that stops answering.
         */
        private val client by lazy {
            GlobalContext.get().get<NetworkManager>().client.newBuilder().pingInterval(30, TimeUnit.SECONDS).build()
        }

        /** Connects to the room's chat at [url] (wss://host:port/sub); null when the address is unusable. */
        fun build(url: String, token: String?, roomId: Long, userMid: Long): WebSocketEcho? {
            val httpUrl = url.replaceFirst("wss://", "https://").replaceFirst("ws://", "http://").toHttpUrlOrNull() ?: return null
            // A null token is sent as an empty key in the join frame.
            val echo = WebSocketEcho(roomId, token ?: "", userMid)
            // The socket is assigned after newWebSocket returns, so onOpen uses its webSocket
            // parameter rather than this field.
            echo.webSocket = client.newWebSocket(Request.Builder().url(httpUrl).build(), echo)
            return echo
        }
    }
}
