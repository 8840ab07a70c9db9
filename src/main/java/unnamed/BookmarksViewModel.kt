/*
 * Keeps one LiveData snapshot that pairs the account's bookmark-based alert emails with the
 * broadcast reminders scheduled on the device. Each update runs its account or scheduler work on
 * Dispatchers.Default, reloads only the half it touched and copies the other half from the current
 * state. The scheduler's Listener callback is registered at construction and removed in onCleared.
 * Through it, alarm changes refresh only the reminders half. Creating or cancelling a local
 * notification never writes state itself; the reminders half changes only through loadReminders or
 * onAlarmsChanged.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite
import unnamed.AlarmScheduler

/** The program detail, TV show and reminder screens name the reminders' view model so. */
typealias RemindersViewModel = BookmarksViewModel

class BookmarksViewModel(application: Application): AndroidViewModel(application),
    AlarmScheduler.Listener {

    /**
     * Starting with both EMPTY values keeps the value non-null, so the later state.value!! reads,
     * which copy one half forward, cannot fail.
     */
    val state = MutableLiveData(BookmarksState(AlertEmails.EMPTY, BroadcastReminders.EMPTY))

    /** The same state, as the program detail and TV show screens read it. */
    val reminders: LiveData<BookmarksState>
        get() = state

    fun reminders(): LiveData<BookmarksState> = state

    init {
        // Registration comes before the first load, so an alarm change during that load still
        // triggers a reminders refresh.
        AlarmScheduler.addListener(this)
        loadReminders()
    }

    private fun loadReminders() {
        viewModelScope.launch {
            // The load runs off the main thread, but withContext returns to viewModelScope's main
            // dispatcher, so the assignment happens where LiveData requires it.
            state.value = withContext(Dispatchers.Default) {
                val alertEmails = getRemindersAlertEmails()
                val notifications = loadBroadcastReminders()

                BookmarksState(
                    alertEmails = alertEmails,
                    broadcastReminders = notifications
                )
            }
        }
    }

    override fun onAlarmsChanged() {
        viewModelScope.launch {
            state.value = withContext(Dispatchers.Default) {
                val notifications = loadBroadcastReminders()

                BookmarksState(
                    alertEmails = state.value!!.alertEmails,
                    broadcastReminders = notifications
                )
            }
        }
    }

    fun createReminderAlertNotification(program: ProgramLite, uniqueId: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            // Nothing here updates state; the new reminder reaches the snapshot only through
            // onAlarmsChanged.
            AlarmScheduler.schedule(getApplication(), program, uniqueId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This removes the listener added in init, so a cleared view model gets no further alarm
        // callbacks.
        AlarmScheduler.removeListener(this)
    }

    fun removeReminderAlertNotification(broadcast: ProgramLite) {
        viewModelScope.launch(Dispatchers.Default) {
            AlarmScheduler.cancelById(getApplication(), broadcast.BroadcastId)
        }
    }

    private fun loadBroadcastReminders(): BroadcastReminders {
        val list = AlarmScheduler.getScheduled(getApplication())
        return BroadcastReminders(list)
    }

    fun syncAndReloadRemindersAlertEmail() {
        viewModelScope.launch {
            state.value = withContext(Dispatchers.Default) {
                // With no bookmarks manager, the sync is skipped, but the emails are still fetched
                // again below.
                BaseAccountManager.getInstance().getBookmarksManager()?.syncBookmarks("follow:broadcast")
                val alertEmails = getRemindersAlertEmails()
                BookmarksState(
                    alertEmails = alertEmails,
                    broadcastReminders = state.value!!.broadcastReminders
                )
            }
        }
    }

    fun removeReminderAlertEmail(broadCastPlanningGuideId: Int) {
        viewModelScope.launch {
            state.value = withContext(Dispatchers.Default) {
                BaseAccountManager.getInstance().loadChannelGuide(broadCastPlanningGuideId)

                val alertEmails = getRemindersAlertEmails()
                BookmarksState(
                    alertEmails = alertEmails,
                    broadcastReminders = state.value!!.broadcastReminders
                )
            }
        }
    }

    fun createReminderAlertEmail(broadcast: ProgramLite) {
        viewModelScope.launch {
            state.value = withContext(Dispatchers.Default) {
                BaseAccountManager.getInstance().addToRecordings(broadcast)

                val alertEmails = getRemindersAlertEmails()
                BookmarksState(
                    alertEmails = alertEmails,
                    broadcastReminders = state.value!!.broadcastReminders
                )
            }
        }
    }

    /**
     * Wraps the complete fetched bookmark list in AlertEmails without filtering it.
     */
    private suspend fun getRemindersAlertEmails(): AlertEmails {
        val bookmarks = BaseAccountManager.getInstance().fetchBookmarks()
        val reminders = bookmarks
        return AlertEmails(reminders)
    }
}
