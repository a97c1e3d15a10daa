package com.xx.blbl.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Counts, dates and durations as the cells and the player show them. Times from the API are in
 * seconds (pubdate, view_at, fav_time, duration, progress).
 */
object StringUtils {

    /**
     * Below ten thousand the plain number; then "万" and "亿" with one decimal cut (not rounded),
     * ".0" left out: 12345 -> "1.2万", 44900000 -> "4490万", 150000000 -> "1.5亿".
     */
    fun genShowCount(count: Long): String {
        if (count < 10000) return count.toString()
        if (count < 100000000) return oneDecimal(count / 1000, "万")
        return oneDecimal(count / 10000000, "亿")
    }

    private fun oneDecimal(tenths: Long, unit: String): String =
        if (tenths % 10 == 0L) "${tenths / 10}$unit" else "${tenths / 10}.${tenths % 10}$unit"

    /**
     * A publish date: "刚刚" within a minute, "N分钟前", "N小时前" within a day, "MM-dd" in this
     * year, "yyyy-MM-dd" before.
     */
    fun genShowDate(time: Long, now: Long = System.currentTimeMillis()): String {
        val ago = now / 1000 - time
        return when {
            ago < 60 -> "刚刚"
            ago < 3600 -> "${ago / 60}分钟前"
            ago < 86400 -> "${ago / 3600}小时前"
            year(time * 1000) == year(now) -> format("MM-dd", time)
            else -> format("yyyy-MM-dd", time)
        }
    }

    /**
     * When a history entry was watched: "今天 HH:mm", "昨天 HH:mm", else "yyyy-MM-dd HH:mm".
     */
    fun genShowDate2(time: Long, now: Long = System.currentTimeMillis()): String {
        val day = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        val today = day.timeInMillis
        day.add(Calendar.DATE, -1)
        val ms = time * 1000
        return when {
            ms >= today -> "今天 " + format("HH:mm", time)
            ms >= day.timeInMillis -> "昨天 " + format("HH:mm", time)
            else -> format("yyyy-MM-dd HH:mm", time)
        }
    }

    /**
     * A duration in seconds as a clock: "mm:ss", or "h:mm:ss" from one hour. Below zero is 0.
     */
    fun genShowTime(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
        else "%02d:%02d".format(s / 60, s % 60)
    }

    /** The full publish time in the player and the detail head: "yyyy-MM-dd HH:mm:ss". */
    fun getShowDate4Player(time: Long): String = format("yyyy-MM-dd HH:mm:ss", time)

    /** A watch position in seconds in words: "45秒", "1分30秒", "1小时2分5秒". */
    fun second2ShowTime(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return when {
            s >= 3600 -> "${s / 3600}小时${s / 60 % 60}分${s % 60}秒"
            s >= 60 -> "${s / 60}分${s % 60}秒"
            else -> "${s}秒"
        }
    }

    /** day_of_week 1..7 (Monday first) as "周一".."周日"; anything else is empty. */
    fun weekInt2Str(day: Int): String = if (day in 1..7) "周" + "一二三四五六日"[day - 1] else ""

    private fun format(pattern: String, seconds: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000))

    private fun year(ms: Long): Int = Calendar.getInstance().apply { timeInMillis = ms }.get(Calendar.YEAR)
}
