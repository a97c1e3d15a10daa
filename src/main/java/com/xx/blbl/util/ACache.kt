package com.xx.blbl.util

import android.content.Context
import java.io.File

/**
 * A small disk cache of strings under the app's cache folder. A value saved with a time in
 * seconds is gone once that time has passed.
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: String, saveTime: Int = 0) {
        dir.mkdirs()
        val expiry = if (saveTime > 0) System.currentTimeMillis() + saveTime * 1000L else 0L
        file(key).writeText("$expiry\n$value")
    }

    /**
     * Null when the key was never saved or its time has passed; an expired value is deleted.
     */
    fun getAsString(key: String): String? {
        val file = file(key)
        if (!file.exists()) return null
        val text = file.readText()
        val expiry = text.substringBefore('\n').toLongOrNull() ?: 0L
        if (expiry != 0L && System.currentTimeMillis() > expiry) {
            file.delete()
            return null
        }
        return text.substringAfter('\n')
    }

    fun remove(key: String) {
        file(key).delete()
    }

    private fun file(key: String) = File(dir, key.hashCode().toString())

    companion object {
        private val instances = HashMap<String, ACache>()

        fun get(context: Context): ACache {
            val dir = File(context.cacheDir, "ACache")
            return instances.getOrPut(dir.absolutePath) { ACache(dir) }
        }
    }
}
