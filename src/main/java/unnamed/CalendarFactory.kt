package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Calendars in the time zone of the TV listings (Paris), and the formatting of program times in it.
 */
object CalendarFactory {

    /** The listings' time zone. */
    @JvmField
    val TIME_ZONE: TimeZone = TimeZone.getTimeZone("Europe/Paris")

    @JvmStatic
    fun create(): Calendar = Calendar.getInstance(TIME_ZONE, Locale.getDefault())

    @JvmStatic
    fun getCalendarTimeZoned(): Calendar = create()

    /** Sets the time of day to midnight; returns the same calendar. */
    @JvmStatic
    fun clearTime(calendar: Calendar): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /** Today's midnight in the listings' time zone, in seconds. */
    @JvmStatic
    fun todayTimestamp(): Long = clearTime(create()).timeInMillis / 1000L

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TIME_ZONE }

    @JvmStatic
    fun formatTime(millis: Long, pattern: String): String = formatter(pattern).format(Date(millis))

    @JvmStatic
    fun formatTime(calendar: Calendar, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = calendar.timeZone }.format(calendar.time)

    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String = formatTime(millis, pattern)

    /** "yesterday", "today" or "tomorrow" for those days, else the date in the pattern. */
    @JvmStatic
    fun formatRelativeDay(millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        DateFormatter.formatRelativeDay(create(), millis, yesterday, today, tomorrow, pattern)

    @JvmStatic
    fun formatRelativeDate(millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        formatRelativeDay(millis, yesterday, today, tomorrow, pattern)

    /** "today", "tomorrow" or "the day after tomorrow" for those days, else the date in the pattern. */
    @JvmStatic
    fun formatDay(millis: Long, today: String, tomorrow: String, dayAfterTomorrow: String, pattern: String): String =
        when (DateFormatter.dayOffset(TIME_ZONE, millis)) {
            0 -> today
            1 -> tomorrow
            2 -> dayAfterTomorrow
            else -> formatter(pattern).format(Date(millis))
        }
}
