package unnamed

import elleria.App

/**
 * The filter sheet's call of BroadcastRegistrar.sendRefreshBroadcast (RefreshFilter.kt) when it
 * closes: the broadcast goes through the application's context; no receiver reads the target's tag.
 */
object SportFilterNotifier {

    fun sendRefreshBroadcast(targetTag: String?, timestamp: Long?, filter: Any?, setId: Int?) =
        BroadcastRegistrar.sendRefreshBroadcast(App.get(), timestamp, filter, setId)
}
