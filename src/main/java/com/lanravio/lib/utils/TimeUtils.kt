/*
 * Formats and parses dates and times with SimpleDateFormat patterns and Calendar fields. Calendar
 * fields are read in the device's default zone, and each helper builds a fresh Calendar. Text
 * enters through str2Long, which reads only "yyyy-MM-dd HH:mm:ss" and returns 0 for empty or
 * unparsable input, so every String-taking helper treats bad text as the epoch. Only
 * getTime(SimpleDateFormat, Date?) forces the TIMEZONE_ASIA_SHANGHAI zone, and it does so by
 * changing the formatter it is given, so that zone stays on a shared SDF_* formatter afterwards.
 */
package com.lanravio.lib.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeUtils {
    private val TAG: String = TimeUtils::class.java.name

    /**
     * Shared formatters carry mutable state: after one is passed to getTime(SimpleDateFormat,
     * Date?), it keeps the Shanghai zone for every later caller.
     */
    val SDF_ALL: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Digits are not pattern letters, so "00:00:00" is printed literally and any moment formats as
     * its day's midnight text.
     */
    val SDF_YMD_OOO: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd 00:00:00")
    val SDF_YMD: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val SDF_YMD_POINT: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd")
    val SDF_YMDHM_POINT: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
    val SDF_YYMMDD: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
    val SDF_MDHM: SimpleDateFormat = SimpleDateFormat("MM-dd HH:mm")
    val SDF_HMS: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    val SDF_YM: SimpleDateFormat = SimpleDateFormat("yyyy-MM")
    val SDF_HM: SimpleDateFormat = SimpleDateFormat("HH:mm")
    val SDF_YMDHM: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val SDF_YMDHM_CN: SimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
    val SDF_MDHM_CN: SimpleDateFormat = SimpleDateFormat("MM月dd日 HH:mm")
    val SDF_MD_CN: SimpleDateFormat = SimpleDateFormat("MM月dd日")
    val SDF_YMD_CN: SimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
    val SDF_MD_POINT: SimpleDateFormat = SimpleDateFormat("MM.dd")
    /**
     * Single letters drop zero padding, so the fifth of March prints as "3/5".
     */
    val SDF_MD_FILTER: SimpleDateFormat = SimpleDateFormat("M/d")
    /**
     * 86,400,000 milliseconds; the Int product fits before widening to Long.
     */
    var DAY_TIME: Long = 1000 * 60 * 60 * 24
        private set

    /**
     * Milliseconds in one second
     */
    var MILLION_SEC:Long= 1000
        private set


    /**
     * Matches the pattern hard-coded in str2Long and SDF_ALL, but str2Long does not read this
     * property.
     */
    var TIME_STAMP_PARSE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        private set
    /**
     * Read on every getTime(SimpleDateFormat, Date?) call, so the zone applies at format time.
     */
    var TIMEZONE_ASIA_SHANGHAI = "Asia/Shanghai"
        private set

    /**
     * A null date makes getTime use the current moment, in the Shanghai zone.
     */
    val time: String
        get() = getTime("yyyy-MM-dd HH:mm:ss", null)

    /**
     * Fourteen digits with no separators, from year down to second.
     */
    val timeNo: String
        get() = getTime("yyyyMMddHHmmss", null)


    val minute: Int
        get() = Calendar.getInstance().get(Calendar.MINUTE)


    val currentYear: Int
        get() = getYear(System.currentTimeMillis())


    /**
     * Zero-based like Calendar.MONTH, so January is 0.
     */
    val currentMonth: Int
        get() = getMonth(System.currentTimeMillis())


    val currentDate: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)


    val firstWeek: String
        get() {

            val c = Calendar.getInstance()
            // Weeks start on Monday here, whatever the locale, so Sunday belongs to the week before.
            c.firstDayOfWeek = Calendar.MONDAY
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

            // getDate uses the formatter's own zone, so the Shanghai zone may apply if getTime set
            // it on SDF_YMD_OOO earlier.
            return getDate(SDF_YMD_OOO,c.timeInMillis)

        }

    /**
     * Monday maps to 1 and Sunday to 7 through getWeek.
     */
    val week: Int
        get() {
            val c = Calendar.getInstance()
            return getWeek(c)
        }

    /**
     * Splits the span between two times into days, hours and minutes.
     *
     * @param startTime start time in milliseconds
     * @param endTime   end time in milliseconds
     * @return int[] days hours minutes
     */
    fun getTimeInterval(startTime: Long, endTime: Long = System.currentTimeMillis()): IntArray {
        val interval = endTime - startTime
        // An end before the start yields all zeros rather than negative parts.
        if (interval < 0) {
            return intArrayOf(0, 0, 0)
        }
        // Whole minutes, truncated; 90,061,000 ms gives mm 1501, h 25, day 1, so the result is [1,
        // 1, 1].
        val mm: Int = (interval / 1000 / 60).toInt()
        val h: Int = mm / 60
        val day: Int = h / 24
        if (day > 0) {
            return intArrayOf(day, h % 24, mm % 60)
        } else  {
            // Under an hour mm is already below 60; 3,000,000 ms gives [0, 0, 50].
            if (h == 0) {
                return intArrayOf(0, 0, mm)
            }
            return intArrayOf(0, h, mm % 60)
        }
    }

    /**
     * Sets hour and minute on the caller's Calendar, leaving its seconds and milliseconds as they
     * were. Returns null once that moment has passed, else the same [days, hours, minutes] split
     * as the overload above.
     */
    fun getTimeInterval(
        calendar: Calendar,
        hour: Int,
        minute: Int
    ): IntArray? {
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        val interval = calendar.timeInMillis - System.currentTimeMillis()
        if (interval < 0) {
            return null
        }
        val mm: Int = (interval / 1000 / 60).toInt()
        val h: Int = mm / 60
        val d: Int = h / 24
        if (d > 0) {
            return intArrayOf(d, h % 24, mm % 60)
        } else {
            if (h == 0) {
                return intArrayOf(0, 0, mm)
            }
            return intArrayOf(0, h, mm % 60)
        }
    }

    fun getTime(date: Date): String {
        return getTime("yyyy-MM-dd HH:mm:ss", date)
    }

    fun getTime(formatter: String, date: Date?): String {
        return getTime(SimpleDateFormat(formatter), date)
    }

    /**
     * A null date formats the current moment.
     */
    fun getTime(formatter: SimpleDateFormat, date: Date?): String {
        val current = Calendar.getInstance()
        if (date != null) {
            current.time = date
        }
        // Changes the passed formatter itself, not a copy.
        formatter.timeZone = TimeZone.getTimeZone(TIMEZONE_ASIA_SHANGHAI)
        return formatter.format(current.time)
    }

    /**
     * Parses in the default zone with a lenient formatter. Empty text returns 0; a ParseException
     * is logged and also returns 0, which isInvalidDate and getTime(format, String) treat as
     * invalid.
     */
    fun str2Long(time: String): Long {
        if (TextUtils.isEmpty(time)) {
            return 0
        }
        var mDateformat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            val date: Date = mDateformat.parse(time)
            return date.time
        } catch (e: ParseException) {
            Log.e(TAG,e.toString())
        }

        return 0
    }

    /**
     * Bad input gives Date(0), the epoch.
     */
    fun str2Date(time: String): Date {
        return Date(str2Long(time))
    }


    /**
     * With is24 false Calendar.HOUR runs 0–11, so noon returns 0.
     */
    fun getHour(is24: Boolean): Int {
        val c = Calendar.getInstance()
        return if (is24) {
            c.get(Calendar.HOUR_OF_DAY)
        } else {
            c.get(Calendar.HOUR)
        }
    }


    fun getHour(time: Long, is24: Boolean): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        return if (is24) {
            c.get(Calendar.HOUR_OF_DAY)
        } else {
            c.get(Calendar.HOUR)
        }
    }

    /**
     * Zero-based month. Unparsable text yields the epoch's month in the default zone.
     */
    fun getMonth(time: String): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = str2Long(time)
        return c.get(Calendar.MONTH)
    }

    fun getYear(time: String): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = str2Long(time)
        return c.get(Calendar.YEAR)

    }

    fun getMonth(time: Long): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        return c.get(Calendar.MONTH)
    }

    /**
     * Day of the month, not a Date.
     */
    fun getDate(time: Long): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        return c.get(Calendar.DAY_OF_MONTH)
    }


    fun getMinutes(time: Long): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        return c.get(Calendar.MINUTE)
    }


    fun getYear(time: Long): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        return c.get(Calendar.YEAR)
    }

    fun getDate(format: SimpleDateFormat, time: Long): String {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        return format.format(c.time)
    }


    /**
     * Unparsable text formats the epoch instead of failing.
     */
    fun getDate(format: SimpleDateFormat, time: String): String {
        val c = Calendar.getInstance()
        c.timeInMillis = str2Long(time)
        return format.format(c.time)
    }

    // True when the string does not parse to a positive timestamp
    fun isInvalidDate(str: String): Boolean {
        return str2Long(str) <= 0
    }

    fun getTime(c: Calendar): String {
        return SDF_ALL.format(c.time)
    }

    /**
     * Anything that does not parse to more than 1 ms returns an empty string. DateFormat.format
     * accepts the Long as epoch milliseconds.
     */
    fun getTime(format: SimpleDateFormat, time: String): String {
        var result = ""
        if (str2Long(time) > 1) {
            result = format.format(str2Long(time))
        }
        return result
    }

    /**
     * Formats, then reparses with the full pattern, so the result is in milliseconds. SDF_YMD_OOO
     * gives that day's midnight. A format whose output lacks " HH:mm:ss", such as SDF_YMD, fails
     * to parse and returns 0.
     */
    fun getTimeToSeconds(format: SimpleDateFormat, time: Long): Long {
        return str2Long(getDate(format, time))
    }

    fun getTime(format: SimpleDateFormat, time: Long): String {
        return format.format(time)
    }

    private fun getTotalHours(time: Long): Int {
        return getTotalMinutes(time) / 60
    }

    /**
     * Truncates toward zero; 5,430,000 ms is 90 minutes and 1 hour.
     */
    private fun getTotalMinutes(time: Long): Int {
        return (time / 1000 / 60).toInt()
    }

    /**
     * 5,430,000 ms gives hours 1 and minutes 30, using utils_sdf_hour_second. 7,200,000 ms gives
     * minutes 0, using utils_sdf_hour with 2. For −5,430,000, hours is −1 and minutes −30, and abs
     * prints 30.
     */
    fun getExpendTime(context: Context, time: Long): String {
        val hours: Int = getTotalHours(time)
        val minutes: Int = getTotalMinutes(time) - hours * 60
        return if (minutes == 0) {
            String.format(context.getString(R.string.utils_sdf_hour), hours)
        } else {
            String.format(
                context.getString(R.string.utils_sdf_hour_second),
                hours,
                Math.abs(minutes)
            )
        }
    }

    /**
     * Month is zero-based. Day 1 is set before reading the maximum so that a current day such as
     * 31 cannot roll the calendar into the next month. February of a leap year returns 29.
     */
    fun getMaxDate(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }


    fun getPastMonth(past: Int): String {
        val c = Calendar.getInstance()
        // past = 1 leaves the current month and past = 2 goes back one. add keeps the day within
        // the target month and rolls negative months into the previous year.
        c.add(Calendar.MONTH, 1 - past)
        // The result is yyyyMMdd and keeps today's day of the month where the target month has it.
        return getDate(SDF_YYMMDD, c.timeInMillis)
    }


    /**
     * Counts days inclusively with zero-based months. Days 1 to 3 of one month span two days of
     * milliseconds, so the result is 3. An end before the start returns 0.
     */
    fun getDistanceDay(
        startYear: Int,
        startMonth: Int,
        startDate: Int,
        endYear: Int,
        endMonth: Int,
        endDate: Int
    ): Int {
        val c1 = Calendar.getInstance()
        // set keeps the current time of day, and both calendars are built moments apart, so that
        // part nearly cancels in the subtraction.
        c1.set(startYear, startMonth, startDate)
        val c2 = Calendar.getInstance()
        c2.set(endYear, endMonth, endDate)
        val time = c2.timeInMillis - c1.timeInMillis
        return if (time < 0) {
            0
        } else (time / 1000 / 60 / 60 / 24).toInt() + 1
    }


    /**
     * Only year, month and day are set; hour, minute, second and millisecond stay at the current
     * time.
     */
    fun getTime(year: Int, month: Int, date: Int): Long {
        val c = Calendar.getInstance()
        c.set(year, month, date)
        return c.timeInMillis
    }

    /**
     * DAY_OF_WEEK runs Sunday = 1 to Saturday = 7. Subtracting 1 gives Monday = 1, and Sunday's 0
     * is returned as 7.
     */
    fun getWeek(c: Calendar): Int {
        var week = c.get(Calendar.DAY_OF_WEEK)
        week -= 1
        if (week != 0) {
            return week
        }
        return 7
    }


    /**
     * Compares calendar fields in the default zone, so two instants can match in one zone and
     * differ in another.
     */
    fun isSameDay(t1: Long, t2: Long): Boolean {
        val s1 = Calendar.getInstance()
        s1.timeInMillis = t1
        val s2 = Calendar.getInstance()
        s2.timeInMillis = t2
        return s1.get(Calendar.YEAR) == s2.get(Calendar.YEAR) &&
                s1.get(Calendar.MONTH) == s2.get(Calendar.MONTH) &&
                s1.get(Calendar.DAY_OF_MONTH) == s2.get(Calendar.DAY_OF_MONTH)
    }



}
