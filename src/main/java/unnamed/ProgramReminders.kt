package unnamed

import elleria.library.manager.BookmarksManager
import elleria.library.model.gson.program.ProgramLite

/**
 * The two kinds of reminders a broadcast can have: an alert of this device (an alarm some minutes
 * before it starts, kept by AlarmScheduler) and a reminder by e-mail of the account (a
 * "follow:broadcast" bookmark whose content id is "TvBroadcast_<broadcast id>").
 */
class ReminderData {

    class Alerts(val items: MutableCollection<AlertNotification>) {

        /** The alert of this broadcast, told by its broadcast id; null when it has none. */
        fun alertFor(program: ProgramLite): AlertNotification? =
            items.firstOrNull { it.broadcast.BroadcastId == program.BroadcastId }
    }

    class Bookmarks(val items: List<BookmarksManager.Bookmark>) {

        fun contains(program: ProgramLite): Boolean =
            items.any { it.contentId == "TvBroadcast_${program.BroadcastId}" }
    }
}

/**
 * The reminders that the screens show: the program detail's reminder button, its list of
 * broadcasts, a TV show's episodes and the watchlist.
 */
class ProgramReminders(
    val reminders: ReminderData.Alerts,
    val bookmarks: ReminderData.Bookmarks,
) {

    fun alerts(): ReminderData.Alerts = reminders

    /** A broadcast is reminded when it has an alert on this device or an e-mail reminder. */
    fun isReminded(program: ProgramLite): Boolean =
        reminders.alertFor(program) != null || bookmarks.contains(program)
}
