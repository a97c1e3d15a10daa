/*
 * Signs in as the site's QR flow does, except that one GET of the returned URL counts as scan and
 * confirm together. The poll therefore never gives the site's scanned-but-unconfirmed code 86090,
 * and a successful poll brings no redirect URL or refresh token.
 */
package com.xx.blbl.stubserver

import java.util.UUID

/**
 * Sign-in stand-in: generating a QR code gives a key and a URL on this server; requesting that URL
 * (the "scan") confirms the key for the data file's account user; a poll answers "not scanned"
 * until then, then success with the session cookies. A key not confirmed within [qrLifetimeMs]
 * expires. The account is never VIP and owns no paid content.
 */
class AccountRoutes(private val server: ApiServer) {

    private class QrKey(val created: Long, var confirmed: Boolean = false, var expired: Boolean = false)

    private val keys = HashMap<String, QrKey>()

    init {
        server.route("/x/passport-login/web/qrcode/generate") {
            val key = UUID.randomUUID().toString().replace("-", "")
            synchronized(keys) { keys[key] = QrKey(System.currentTimeMillis()) }
            ok(obj("url" to "${server.base}/qr/scan?key=$key", "qrcode_key" to key))
        }
        server.route("/qr/scan") { request ->
            val qr = synchronized(keys) { keys[request.str("key")] }
            if (qr == null || isExpired(qr)) fail(86038, "QR code expired")
            else ok(null).also { qr.confirmed = true }
        }
        server.route("/x/passport-login/web/qrcode/poll") { request ->
            val key = request.str("qrcode_key")
            val qr = synchronized(keys) { keys[key] }
            when {
                qr == null || isExpired(qr) -> ok(obj("code" to 86038, "message" to "QR code expired"))
                !qr.confirmed -> ok(obj("code" to 86101, "message" to "not scanned"))
                else -> {
                    synchronized(keys) { keys.remove(key) }
                    val mid = server.data.getAsJsonObject("account").long("mid")
                    val session = UUID.randomUUID().toString()
                    server.sessions[session] = mid
                    json(
                        obj("code" to 0, "message" to "0", "data" to obj("code" to 0, "message" to "signed in")),
                        listOf(
                            "Set-Cookie" to "SESSDATA=$session; Path=/",
                            "Set-Cookie" to "bili_jct=${session.take(8)}; Path=/",
                            "Set-Cookie" to "DedeUserID=$mid; Path=/"
                        )
                    )
                }
            }
        }
        server.route("/x/web-interface/nav") { request ->
            request.signedIn { mid ->
                val user = server.user(mid)!!
                // Unlike the site's nav answer, no wbi_img keys are given.
                ok(obj(
                    "isLogin" to true, "mid" to mid, "uname" to user.str("name"), "face" to server.absolute(user.str("face")),
                    "level_info" to obj("current_level" to user.int("level")), "vip_label" to obj("text" to ""),
                    "vipStatus" to 0, "money" to user.get("money")
                ))
            }
        }
        server.route("/login/exit/v2") { request ->
            request.signedIn {
                server.sessions.remove(request.cookies["SESSDATA"])
                ok(null)
            }
        }
    }

    private fun isExpired(qr: QrKey) = qr.expired || System.currentTimeMillis() - qr.created > qrLifetimeMs

    /** A test's own call: the given key (or every key) expires now. */
    fun expire(key: String? = null) = synchronized(keys) { keys.filterKeys { key == null || it == key }.values.forEach { it.expired = true } }

    companion object {
        const val qrLifetimeMs = 180_000L
    }
}
