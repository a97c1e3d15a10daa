/*
 * Shared by DASH video and audio entries; playableURLs merges the base URL and the backup URLs
 * into one list to try.
 */
package com.xx.blbl.model.player

import com.xx.blbl.util.MultiUrlProcessor

/** One DASH stream: its quality id, codecs string and URLs. */
class DashMediaModel {
    var id: Int = 0
    var codecs: String = ""
    var base_url: String = ""
    /**
     * Null when the answer has no backups; playableURLs then hands sortUrls null.
     */
    var backup_url: List<String>? = null

    /** The URLs to try in MultiUrlProcessor's CDN order (ISP CDN hosts first); empty ones left out. */
    fun playableURLs(): List<String> =
        MultiUrlProcessor.sortUrls(base_url, backup_url?.let { ArrayList(it) }).filter { it.isNotEmpty() }
}
