package unnamed

import android.content.Intent
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import androidx.fragment.app.FragmentActivity
import elleria.library.model.gson.program.ProgramLite

/**
 * A broadcast as an event of the user's calendar: "channel: title", from its start for its
 * duration (the API gives both in seconds).
 */
class CalendarEvent(val title: String, val beginMillis: Long, val endMillis: Long) {

    fun toIntent(): Intent = Intent(Intent.ACTION_INSERT)
        .setData(Events.CONTENT_URI)
        .putExtra(Events.TITLE, title)
        .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginMillis)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)

    companion object {
        fun from(broadcast: ProgramLite): CalendarEvent {
            val begin = broadcast.Timestamp * 1000L
            val channel = broadcast.Channel?.name
            val title = if (channel.isNullOrEmpty()) broadcast.Title.orEmpty() else "$channel: ${broadcast.Title.orEmpty()}"
            return CalendarEvent(title, begin, begin + broadcast.Duration * 1000L)
        }
    }
}

/** Opens the calendar's new-event screen for the event, when the device has a calendar app. */
fun FragmentActivity.addCalendarEvent(event: CalendarEvent) {
    val intent = event.toIntent()
    if (IntentUtils.canResolve(intent, this)) startActivity(intent)
}
