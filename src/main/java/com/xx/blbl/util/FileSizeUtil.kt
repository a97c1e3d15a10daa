package com.xx.blbl.util

import java.io.File

object FileSizeUtil {
    /**
     * Bytes of a file, or of everything under a folder; 0 when it does not exist.
     */
    fun getFileSizes(file: File): Long {
        if (!file.isDirectory) return file.length()
        return file.listFiles()?.sumOf { getFileSizes(it) } ?: 0L
    }
}
