/*
 * Merges a primary URL and optional backups into a new list and moves URLs containing either
 * listed host substring to the front.
 */
package com.xx.blbl.util

object MultiUrlProcessor {

    fun sortUrls(base: String, backup: ArrayList<String>?): ArrayList<String> {
        val urls = ArrayList<String>()
        urls.add(base)
        backup?.let { urls.addAll(it) }
        
        // ISP CDN hosts are moved to the front
        urls.sortWith { u1, u2 ->
            val isIspC1 = u1.contains("szbdyd.com") || u1.contains("mcdn.bilivideo.cn")
            val isIspC2 = u2.contains("szbdyd.com") || u2.contains("mcdn.bilivideo.cn")
            
            // Ties return 0 and the sort is stable, so input order is kept within each group:
            // [base, x.mcdn.bilivideo.cn, y] becomes [x.mcdn.bilivideo.cn, base, y].
            when {
                isIspC1 && !isIspC2 -> -1
                !isIspC1 && isIspC2 -> 1
                else -> 0
            }
        }
        return urls
    }
}
