/*
 * Checks how StringUtils formats counts, durations and dates; the dates are built in the default
 * time zone, so the expected local fields hold wherever the test runs.
 */
package com.xx.blbl.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class StringUtilsTest {
    /**
     * Epoch seconds of a local date and time; clear() zeroes the milliseconds, and Calendar months
     * count from 0, hence mo - 1.
     */
    private fun seconds(y: Int, mo: Int, d: Int, h: Int, mi: Int, s: Int = 0): Long =
        Calendar.getInstance().apply { clear(); set(y, mo - 1, d, h, mi, s) }.timeInMillis / 1000

    @Test
    fun countsCutToOneDecimalInWanAndYi() {
        assertEquals("0", StringUtils.genShowCount(0))
        assertEquals("9999", StringUtils.genShowCount(9999))
        assertEquals("1万", StringUtils.genShowCount(10000))
        // 19999 is 1.9999万 cut, not rounded, to 1.9万; 99999999 likewise gives 9999.9万 rather than
        // rounding up to 1亿.
        assertEquals("1.9万", StringUtils.genShowCount(19999))
        assertEquals("4490万", StringUtils.genShowCount(44900000))
        assertEquals("9999.9万", StringUtils.genShowCount(99999999))
        assertEquals("1亿", StringUtils.genShowCount(100000000))
        assertEquals("1.5亿", StringUtils.genShowCount(150000000))
    }

    @Test
    fun durationsShowHoursOnlyFromOneHour() {
        // Negative seconds show as 00:00; hours appear only from 3600 and are unpadded, as in
        // 1:00:05.
        assertEquals("00:00", StringUtils.genShowTime(-1))
        assertEquals("59:59", StringUtils.genShowTime(3599))
        assertEquals("1:00:05", StringUtils.genShowTime(3605))
        assertEquals("45秒", StringUtils.second2ShowTime(45))
        assertEquals("1分30秒", StringUtils.second2ShowTime(90))
        assertEquals("1小时2分5秒", StringUtils.second2ShowTime(3725))
    }

    @Test
    fun datesAreRelativeWhenRecent() {
        // now is noon on 15 June 2024 in ms, while the dates passed are in seconds.
        val now = seconds(2024, 6, 15, 12, 0) * 1000
        assertEquals("刚刚", StringUtils.genShowDate(now / 1000 - 59, now))
        assertEquals("5分钟前", StringUtils.genShowDate(now / 1000 - 300, now))
        // 86399 s is just under a day, and the hours are cut, giving 23.
        assertEquals("23小时前", StringUtils.genShowDate(now / 1000 - 86399, now))
        // Past a day, a date in now's year shows as month-day, and one in an earlier year as the
        // full date.
        assertEquals("01-02", StringUtils.genShowDate(seconds(2024, 1, 2, 8, 0), now))
        assertEquals("2023-12-31", StringUtils.genShowDate(seconds(2023, 12, 31, 8, 0), now))

        assertEquals("今天 00:05", StringUtils.genShowDate2(seconds(2024, 6, 15, 0, 5), now))
        // Going by calendar day, 12 hours back at 23:59 is already 昨天, and two days back shows the
        // full date and time.
        assertEquals("昨天 23:59", StringUtils.genShowDate2(seconds(2024, 6, 14, 23, 59), now))
        assertEquals("2024-06-13 23:59", StringUtils.genShowDate2(seconds(2024, 6, 13, 23, 59), now))

        assertEquals("2015-01-10 17:22:53", StringUtils.getShowDate4Player(seconds(2015, 1, 10, 17, 22, 53)))
        assertEquals("周一", StringUtils.weekInt2Str(1))
        assertEquals("周日", StringUtils.weekInt2Str(7))
        // Weekday 0 lies outside 1..7 and gives an empty string.
        assertEquals("", StringUtils.weekInt2Str(0))
    }
}
