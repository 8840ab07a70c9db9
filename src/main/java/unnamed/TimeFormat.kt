/*
 * Formats time spans as short text. formatShortDuration turns a span in milliseconds into a
 * compact label. formatRemainingTime turns a target time in epoch seconds into localized days,
 * hours and minutes left, using plural resources.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import java.util.Locale

fun formatShortDuration(duration: Long): String {
    val builder = StringBuilder()
    // The sign is dropped, so past and future spans format alike. 90,000,000 ms is 1 day and gives
    // "1j". 5,400,000 ms gives hour 1 and minutes 30, so "1h30". 3,900,000 ms gives "1h05". Any
    // span of 365 days or more gives the fixed "1 an".
    val absDuration = Math.abs(duration)
    val minutes = absDuration.div(DateUtils.MINUTE_IN_MILLIS).rem(60)
    val hour = absDuration.div(DateUtils.HOUR_IN_MILLIS).rem(24)
    val day = absDuration.div(DateUtils.DAY_IN_MILLIS)
    when {
        day >= 365L -> builder.append("1 an")
        day >= 1L -> builder.append(day).append("j")
        minutes == 0L -> builder.append(hour).append("h")
        minutes < 10L -> builder.append(hour).append("h0").append(minutes)
        else -> builder.append(hour).append("h").append(minutes)
    }
    return builder.toString()
}

fun formatRemainingTime(diff: Long, context: Context): String {
    var diff = diff
    // Subtracting the current epoch seconds leaves the seconds remaining. For example, 90,061 s
    // splits into 1 day, 1 hour and 1 minute. The day branch then shows days and hours and drops
    // the minutes.
    diff -= System.currentTimeMillis() / 1000

    val diffDay = (diff / 86400).toInt()
    diff -= 86400 * diffDay
    val diffHour = (diff / 3600).toInt()
    diff -= 60 * 60 * diffHour
    val diffMin = (diff / 60).toInt()
    val builder = StringBuilder()
    if (diffDay > 0) {
        builder.append(diffDay).append(
            " " + context.resources.getQuantityString(
                R.plurals.tld_common_day,
                diffDay
            )
        )
        if (diffHour > 0) {
            builder.append(" " + context.getString(R.string.tld_common_and) + " ")
                .append(diffHour)
            val hours = context.resources.getQuantityString(R.plurals.tld_common_hour, diffHour)
                .lowercase(Locale.getDefault())
            builder.append(" $hours")
        }
    } else if (diffHour > 0) {
        // Under a day with at least one hour, minutes are always added in short form, even when
        // they are zero.
        builder.append(diffHour)
        val hours = context.resources.getQuantityString(R.plurals.tld_common_hour, diffHour)
            .lowercase(Locale.getDefault())
        builder.append(" $hours")
        builder.append(" " + context.getString(R.string.tld_common_and) + " ")
            .append(diffMin)
            .append(" " + context.getString(R.string.tld_common_minute_short))
    } else {
        builder.append(diffMin).append(
            " " + context.resources.getQuantityString(
                R.plurals.tld_common_minute,
                diffMin
            )
        )
    }
    return builder.toString()
}
