/*
 * Builds a localized "on date at time" label for a program's broadcast. The day part uses the
 * resource words for yesterday, today and tomorrow, and the time uses a 24-hour pattern.
 */
package unnamed

import android.content.Context
import elleria.library.model.gson.program.ProgramLite
import java.util.Calendar

class DateLabelFormatter(context: Context) {
    /**
     * A single Calendar is created at construction and handed to every formatRelativeDay call.
     */
    private val calendar = Calendar.getInstance()

    private val yesterdayLabel: String = context.getString(R.string.common_yesterday)
    private val todayLabel: String = context.getString(R.string.common_today)
    private val tomorrowLabel: String = context.getString(R.string.common_tomorrow)

    /**
     * Timestamp is multiplied by 1000L to turn seconds into milliseconds, for example 1 becomes
     * 1000. The Long literal keeps the product from overflowing Int.
     */
    fun formatBroadcastDateTime(context: Context, broadcast: ProgramLite): String =
        String.format(
            context.getString(R.string.on_date_at),
            DateFormatter.formatRelativeDay(
                calendar,
                broadcast.Timestamp * 1000L,
                yesterdayLabel,
                todayLabel,
                tomorrowLabel,
                "d MMMM"
            ),
            DateFormatter.format(broadcast.Timestamp * 1000L, "HH'h'mm")
        )
}
