package unnamed

/**
 * The account state that the trackers report with their hits: whether a user is signed in, and
 * the account's web id. The account manager sets it on each login and logout.
 */
object PmcTracker {

    @Volatile
    var isConnected: Boolean = false
        private set

    @Volatile
    var webId: String? = null
        private set

    fun setConnectionState(connected: Boolean, webId: String?) {
        this.isConnected = connected
        this.webId = if (connected) webId else null
    }
}
