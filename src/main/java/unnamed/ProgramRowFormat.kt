@file:JvmName("ProgramRowFormat")

package unnamed

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Small formatting helpers of the program rows (ProgramViewHolder*): the broadcast hour in the
 * row's calendar, durations given in seconds ("1h30min", "45min") and the time left of a program
 * in progress.
 */

/** The calendar's time in pattern, read in the calendar's own time zone. */
fun format(calendar: Calendar, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = calendar.timeZone }.format(calendar.time)

/** A duration in seconds, as the rows show it: "2h", "1h30min", "45min". */
fun Int.formatDuration(): String = TimeDifference.between(0, this).formatDuration()

/** The time left of a program in progress ("1h12min"). */
fun TimeDifference.formatRemaining(): String = formatDuration()

/** True when the text holds something other than blanks. */
val CharSequence?.hasText: Boolean
    get() = !isNullOrBlank()

/** A wide screen (840dp and wider: large tablets, tablets in landscape): the rows put the header over the image. */
fun Context.isWideScreen(): Boolean = resources.configuration.screenWidthDp >= 840
