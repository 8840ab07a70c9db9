package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import elleria.library.manager.AccountManager2
import elleria.library.manager.BookmarksManager
import elleria.library.manager.BookmarksManagerImpl
import elleria.library.model.gson.program.ProgramLite

/**
 * The reminders of the screens of one activity: the alerts of this device (AlarmScheduler) and,
 * for a signed-in user, the account's e-mail reminders. The state holds a value as soon as the
 * view model exists (the device's alerts, read at once), and follows every change of the alarms.
 */
class RemindersViewModel(application: Application) : AndroidViewModel(application), AlarmScheduler.Listener {

    private val mutableState = MutableLiveData<ProgramReminders>()

    val state: LiveData<ProgramReminders> = mutableState

    /** The same state (the TV show screen observes it under this name). */
    val reminders: LiveData<ProgramReminders> = mutableState

    private var bookmarks: List<BookmarksManager.Bookmark> = emptyList()

    init {
        publish()
        AlarmScheduler.addListener(this)
        loadBookmarks()
    }

    fun reminders(): LiveData<ProgramReminders> = mutableState

    /** Arms the alert of the broadcast, delayMinutes before it starts (replacing an earlier one). */
    fun createReminderAlertNotification(program: ProgramLite, delayMinutes: Int) {
        AlarmScheduler.schedule(getApplication(), program, delayMinutes)
    }

    fun removeReminderAlertNotification(program: ProgramLite) {
        AlarmScheduler.cancelById(getApplication(), program.BroadcastId)
    }

    /** Asks the account for an e-mail reminder of the broadcast (a "follow:broadcast" bookmark). */
    fun createReminderAlertEmail(program: ProgramLite) {
        val account = accountManager() ?: return
        viewModelScope.launch {
            runCatching { account.addToRecordings(program) }
            bookmarks = runCatching { account.fetchBookmarks() }.getOrDefault(bookmarks)
            publish()
        }
    }

    /** Removes the account's e-mail reminder of a broadcast. */
    fun removeReminderAlertEmail(broadcastId: Int) {
        val account = accountManager() ?: return
        viewModelScope.launch {
            runCatching { account.loadChannelGuide(broadcastId) }
            loadBookmarks()
        }
    }

    /**
     * Fetches the account's e-mail reminders again, past the stored copy (the account screen does
     * so as it opens).
     */
    fun syncAndReloadRemindersAlertEmail() {
        val account = accountManager() ?: return
        viewModelScope.launch {
            runCatching { (account.getBookmarksManager() as? BookmarksManagerImpl)?.syncBookmarks("follow:broadcast") }
            bookmarks = runCatching { account.fetchBookmarks() }.getOrDefault(bookmarks)
            publish()
        }
    }

    override fun onAlarmsChanged() {
        publish()
    }

    override fun onCleared() {
        AlarmScheduler.removeListener(this)
        super.onCleared()
    }

    private fun accountManager(): AccountManager2? =
        runCatching { getApplication<Application>().getKoin().getOrNull<AccountManager2>() }.getOrNull()

    /** The e-mail reminders are the account's: only a signed-in user has some. */
    private fun loadBookmarks() {
        val account = accountManager() ?: return
        if (!account.isLoggedIn(getApplication())) return
        viewModelScope.launch {
            bookmarks = runCatching { account.fetchBookmarks() }.getOrDefault(emptyList())
            publish()
        }
    }

    private fun publish() {
        val alerts = AlarmScheduler.getScheduled(getApplication())
        mutableState.value = ProgramReminders(ReminderData.Alerts(alerts), ReminderData.Bookmarks(bookmarks))
    }
}
