package com.tellavel.tutu.rentcar.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date and time texts. Day texts are "MM-dd 星期X" and hour texts "H:mm", the same labels the
 * day-and-hour pickers show and parse back. Server times are "yyyy-MM-dd HH:mm:ss".
 */
object TimeUtils {
    private const val SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss"
    private const val MILLIS_PER_SECOND = 1000L
    private const val MILLIS_PER_DAY = 86400000L

    /**
     * [day text, hour text, Date] for the next half hour from now, e.g. 14:37 gives 15:00.
     */
    fun getTodayAndHour(): Array<Any> = dayAndHour(nextHalfHour())

    /**
     * The same slot as getTodayAndHour, two days later.
     */
    fun getTheDayAfterTomorrow(): Array<Any> {
        val calendar = nextHalfHour()
        calendar.add(Calendar.DATE, 2)
        return dayAndHour(calendar)
    }

    /** Calendar days from start's day to end's, across the year end too: 12-31 15:00 to 01-02 10:00 gives 2. */
    fun getDaysBetween(start: Long, end: Long): Int {
        val zone = TimeZone.getDefault()
        return ((end + zone.getOffset(end)) / MILLIS_PER_DAY - (start + zone.getOffset(start)) / MILLIS_PER_DAY).toInt()
    }

    fun getHourInDay(time: Long): Int = calendarOf(time).get(Calendar.HOUR_OF_DAY)

    /** Millis to the server's time text. */
    fun longToDate(time: Long): String = SimpleDateFormat(SERVER_FORMAT, Locale.CHINESE).format(Date(time))

    /** The server's time text to a Date; null when the text is not such a time. */
    fun stringToDate(time: String?): Date? {
        if (time == null) return null
        return try {
            SimpleDateFormat(SERVER_FORMAT, Locale.CHINESE).parse(time)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * [day text, hour text, Date] of date, as getTodayAndHour gives them; two empty texts for
     * null.
     */
    fun getTuYueTime(date: Date?): Array<Any> {
        if (date == null) return arrayOf("", "")
        val calendar = Calendar.getInstance()
        calendar.time = date
        return dayAndHour(calendar)
    }

    /**
     * Whole minutes from start to end (server time texts), e.g. "25分钟"; 0 when either is not a
     * time or end is before start.
     */
    fun diffTwoStringDate(start: String?, end: String?): String {
        val startDate = stringToDate(start)
        val endDate = stringToDate(end)
        var minutes = 0L
        if (startDate != null && endDate != null && endDate.time > startDate.time) {
            minutes = (endDate.time - startDate.time) / (60 * MILLIS_PER_SECOND)
        }
        return "${minutes}分钟"
    }

    /**
     * A countdown text, e.g. 90061000 ms gives "1天1小时1分1秒"; a passed time gives all zeros.
     */
    fun translateTimeToDHMS(time: Long): String {
        val seconds = if (time > 0) time / MILLIS_PER_SECOND else 0
        val days = seconds / 86400
        val hours = seconds % 86400 / 3600
        val minutes = seconds % 3600 / 60
        return "${days}天${hours}小时${minutes}分${seconds % 60}秒"
    }

    /** "星期天" … "星期六" for a Calendar.DAY_OF_WEEK value. */
    fun getWeekName(dayOfWeek: Int): String {
        val names = arrayOf("天", "一", "二", "三", "四", "五", "六")
        val index = dayOfWeek - Calendar.SUNDAY
        return "星期" + if (index in names.indices) names[index] else ""
    }

    /** "今天", "明天" or "后天" for those days of the year; "" for any other day. */
    fun getTheDayNameFromToday(dayOfYear: Int): String {
        val names = arrayOf("今天", "明天", "后天")
        val calendar = Calendar.getInstance()
        for (name in names) {
            if (calendar.get(Calendar.DAY_OF_YEAR) == dayOfYear) return name
            calendar.add(Calendar.DATE, 1)
        }
        return ""
    }

    /** "HH:mm" to minutes after midnight, e.g. "08:30" gives 510. */
    fun translateTime2Minute(time: String): Int {
        val parts = time.trim().split(":")
        return parts[0].toInt() * 60 + parts[1].toInt()
    }

    /** Minutes after midnight to "HH:mm", e.g. 510 gives "08:30". */
    fun translateMinute2Hour(minutes: Int): String =
            String.format(Locale.CHINESE, "%02d:%02d", minutes / 60 % 24, minutes % 60)

    private fun calendarOf(time: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return calendar
    }

    private fun nextHalfHour(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val minute = calendar.get(Calendar.MINUTE)
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.MINUTE, if (minute < 30) 30 else 60)
        return calendar
    }

    private fun dayAndHour(calendar: Calendar): Array<Any> {
        val day = SimpleDateFormat("MM-dd", Locale.CHINESE).format(calendar.time) + " " +
                getWeekName(calendar.get(Calendar.DAY_OF_WEEK))
        val hour = calendar.get(Calendar.HOUR_OF_DAY).toString() + ":" +
                String.format(Locale.CHINESE, "%02d", calendar.get(Calendar.MINUTE))
        return arrayOf(day, hour, calendar.time)
    }
}
