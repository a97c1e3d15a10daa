package com.xx.blbl.stubserver

/**
 * An uploader's videos, newest first, a page at a time (the uploader dialog's grid and a user's space).
 */
class UploaderRoutes(private val server: ApiServer) {

    init {
        server.route("/x/series/recArchivesByKeywords") { request ->
            server.user(request.long("mid")) ?: return@route fail(-404, "no such user")
            val videos = server.list("videos").filter { it.long("owner_mid") == request.long("mid") }.sortedByDescending { it.long("pubdate") }
            val size = request.int("ps").takeIf { it > 0 } ?: 20
            ok(obj(
                "archives" to videos.page(request.int("pn"), size).map { server.archive(it) },
                "page" to obj("num" to maxOf(request.int("pn"), 1), "size" to size, "total" to videos.size)
            ))
        }
    }
}
