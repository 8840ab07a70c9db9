package unnamed

/** Where a discovery tells that the saved boxes changed (it saved one); no screen of the app listens for it. */
object RemoteEvents {

    @JvmStatic
    fun notifyBoxChanged() {
    }
}
