package com.xx.blbl.model.player

/** One DASH stream: its quality id, codecs string and URLs. */
class DashMediaModel {
    var id: Int = 0
    var codecs: String = ""
    var base_url: String = ""
    var backup_url: List<String>? = null

    /** The main URL first, then the backups; empty ones left out. */
    fun playableURLs(): List<String> =
        (listOf(base_url) + (backup_url ?: emptyList())).filter { it.isNotEmpty() }
}
