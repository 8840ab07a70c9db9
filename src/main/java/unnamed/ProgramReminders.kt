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

        companion object {
            @JvmField
            val EMPTY = Alerts(mutableListOf())
        }

        /** The alert of this broadcast, told by its broadcast id; null when it has none. */
        fun alertFor(program: ProgramLite): AlertNotification? =
            items.firstOrNull { it.broadcast.BroadcastId == program.BroadcastId }
    }

    class Bookmarks(val items: List<BookmarksManager.Bookmark>) {

        companion object {
            @JvmField
            val EMPTY = Bookmarks(emptyList())
        }

        fun contains(program: ProgramLite): Boolean =
            items.any { it.contentId == "TvBroadcast_${program.BroadcastId}" }
    }
}

/**
 * The reminders that the screens show: the program detail's reminder button, its list of
 * broadcasts, a TV show's episodes and the watchlist.
 */
class ProgramReminders(
    val alertEmails: ReminderData.Bookmarks,
    val broadcastReminders: ReminderData.Alerts,
) {

    val reminders: ReminderData.Alerts
        get() = broadcastReminders

    val bookmarks: ReminderData.Bookmarks
        get() = alertEmails

    fun alerts(): ReminderData.Alerts = reminders

    /** A broadcast is reminded when it has an alert on this device or an e-mail reminder. */
    fun isReminded(program: ProgramLite): Boolean =
        reminders.alertFor(program) != null || bookmarks.contains(program)
}

/** The reminders' state as BookmarksViewModel builds it: e-mail reminders, then the device's alerts. */
typealias BookmarksState = ProgramReminders

typealias AlertEmails = ReminderData.Bookmarks

typealias BroadcastReminders = ReminderData.Alerts
