package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats dates for display and for the APIs. Display patterns are in the device's language; the
 * relative forms give "yesterday", "today" or "tomorrow" (labels the caller passes) for those
 * days, and the pattern for other days.
 */
object DateFormatter {

    private const val API_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun format(millis: Long, pattern: String): String = format(Date(millis), pattern)

    @JvmStatic
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The day of the date, as the APIs write it ("2024-03-01"). */
    @JvmStatic
    fun format(date: Date): String = SimpleDateFormat(API_PATTERN, Locale.US).format(date)

    @JvmStatic
    fun getDateFormatted(millis: Long, pattern: String): String = format(millis, pattern)

    @JvmStatic
    fun getDateFormatted(date: Date, pattern: String): String = format(date, pattern)

    /** The date in pattern, in UTC (the APIs' since/until, [API.API_DATE_PATTERN]). */
    @JvmStatic
    fun getDateFormattedUTC(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    @JvmStatic
    fun getDateFormatted(millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        formatRelativeDay(Calendar.getInstance(), millis, yesterday, today, tomorrow, pattern)

    @JvmStatic
    fun getDateFormatted(calendar: Calendar, millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        formatRelativeDay(calendar, millis, yesterday, today, tomorrow, pattern)

    @JvmStatic
    fun getRelativeDateFormatted(calendar: Calendar, millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        formatRelativeDay(calendar, millis, yesterday, today, tomorrow, pattern)

    @JvmStatic
    fun formatRelativeDay(millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        formatRelativeDay(Calendar.getInstance(), millis, yesterday, today, tomorrow, pattern)

    /**
     * The label of the day of millis when it is yesterday, today or tomorrow in the calendar's time
     * zone, else the date in the pattern. The calendar is only read for its time zone.
     */
    @JvmStatic
    fun formatRelativeDay(calendar: Calendar, millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String {
        val zone = calendar.timeZone
        return when (dayOffset(zone, millis)) {
            -1 -> yesterday
            0 -> today
            1 -> tomorrow
            else -> SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = zone }.format(Date(millis))
        }
    }

    /** The title of a day range: the relative day of its start. */
    @JvmStatic
    fun formatRange(millis: Long, yesterday: String, today: String, tomorrow: String, pattern: String): String =
        formatRelativeDay(millis, yesterday, today, tomorrow, pattern)

    @JvmStatic
    fun formatWithCalendar(calendar: Calendar, millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = calendar.timeZone }.format(Date(millis))

    /** The day as the APIs write it, in US digits. */
    @JvmStatic
    fun formatDateUs(date: Date): String = SimpleDateFormat(API_PATTERN, Locale.US).format(date)

    /** The day of a timestamp in seconds (or in milliseconds, for values past the year 5000 in seconds). */
    @JvmStatic
    fun formatDateUs(timestamp: Long): String = formatDateUs(Date(toMillis(timestamp)))

    /** The day of a timestamp in seconds, as the APIs take it. */
    @JvmStatic
    fun formatApiDate(seconds: Long): String = formatDateUs(Date(seconds * 1000L))

    private fun toMillis(timestamp: Long): Long = if (timestamp in 1 until 100_000_000_000L) timestamp * 1000L else timestamp

    /** Days from today to the day of millis, in the time zone: -1 yesterday, 0 today, 1 tomorrow. */
    internal fun dayOffset(zone: TimeZone, millis: Long, now: Long = System.currentTimeMillis()): Int {
        val day = Calendar.getInstance(zone).apply { timeInMillis = millis }
        val current = Calendar.getInstance(zone).apply { timeInMillis = now }
        CalendarFactory.clearTime(day)
        CalendarFactory.clearTime(current)
        val diff = day.timeInMillis - current.timeInMillis
        // Round: days with a daylight saving change last 23 or 25 hours.
        return Math.round(diff / 86_400_000.0).toInt()
    }
}
