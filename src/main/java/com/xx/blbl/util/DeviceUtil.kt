/*
 * Reports the device's CPU hardware name from /proc/cpuinfo, its manufacturer and model, and its
 * Android release with API level.
 */
package com.xx.blbl.util

import android.os.Build
import java.io.BufferedReader
import java.io.FileReader

object DeviceUtil {
    val cpuInfo: String
        get() {
            try {
                val fr = FileReader("/proc/cpuinfo")
                // use closes the reader, and fr under it, however the loop ends.
                BufferedReader(fr).use { br ->
                    var text = ""
                    while (br.readLine()?.let { text = it } != null) {
                        if (text.isEmpty()) continue
                        val array = text.split(":")
                        if (array.size > 1) {
                            // The key is trimmed, its spaces become underscores and the match
                            // ignores case, so "Hardware : abc" yields "abc".
                            if (array[0].trim().replace(" ", "_")
                                    .startsWith("hardware", true)
                            ) {
                                return array[1].trim()
                            }
                        }
                    }

                    return ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when opening or reading the file throws; a file with no matching line
            // returns an empty string instead.
            return "null"
        }


    val model: String
        get() {
            return "${Build.MANUFACTURER} ${Build.MODEL}"
        }

    val osInfo: String
        get() = "Android " + Build.VERSION.RELEASE + " API" + Build.VERSION.SDK_INT
}
