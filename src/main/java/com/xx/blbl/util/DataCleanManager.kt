/*
 * Deletes and measures the app's cache directory and its app_webview folder; cleanInternalCache
 * also removes a crash report folder in public Downloads. Both public methods build the webview
 * path by hand from the package name.
 */
package com.xx.blbl.util

import android.content.Context
import android.os.Environment
import java.io.File

object DataCleanManager {
    /**
     * 清除内部缓存空间
     */
    fun cleanInternalCache(context: Context) {
        val webViewCache = File("/data/data/" + context.packageName + "/app_webview")
        val cacheDir = context.cacheDir
        // deleteFile removes cacheDir itself as well as its contents.
        deleteFile(cacheDir)

        if (webViewCache.exists()) {
            deleteFile(webViewCache)
        }

        // 清除崩溃日志目录
        val crashLogDir =
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "BLBL_Crash_Reports"
            )
        if (crashLogDir.exists()) {
            deleteFile(crashLogDir)
        }
    }

    /**
     * 获取内部缓存空间大小
     */
    fun getInternalCacheSize(context: Context): Long {
        val webViewCache = File("/data/data/" + context.packageName + "/app_webview")
        var size = FileSizeUtil.getFileSizes(context.cacheDir)
        if (webViewCache.exists()) {
            size += FileSizeUtil.getFileSizes(webViewCache)
        }
        return size
    }

    /**
     * Works depth first, so children are deleted before their directory. A directory whose listing
     * is null or empty is deleted directly, and failed deletes are not reported.
     */
    fun deleteFile(file: File) {
        if (!file.exists()) return
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.isDirectory) {
            val childFiles = file.listFiles()
            if (childFiles == null || childFiles.isEmpty()) {
                file.delete()
                return
            }
            for (f in childFiles) {
                deleteFile(f)
            }
            file.delete()
        }
    }
}
