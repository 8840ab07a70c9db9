package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears the ad SDK's local broadcasts (AddAppTrackBroadcaster) for one placement: the actions given,
 * carrying the placement id in EXTRA_PLACEMENT_ID; broadcasts of other placements are ignored.
 * register/attach start receiving, unregister/stopReceiving/detach stop it; while not receiving the
 * receiver counts as paused. [setLoading] marks that a new ad is awaited.
 */
abstract class ActionReceiver(private val placementId: Int, private vararg val actions: String) : BroadcastReceiver() {

    private var registered = false
    private var loading = false

    abstract fun handleAction(action: String, placementId: Int)

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        if (intent.getIntExtra(EXTRA_PLACEMENT_ID, -1) != placementId) return
        handleAction(action, placementId)
    }

    fun getPlacement(): Int = placementId

    fun isPaused(): Boolean = !registered

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun register(context: Context) {
        if (registered) return
        val filter = IntentFilter().apply { actions.forEach { addAction(it) } }
        LocalBroadcastProvider.getInstance(context).registerReceiver(this, filter)
        registered = true
        loading = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        LocalBroadcastProvider.getInstance(context).unregisterReceiver(this)
        registered = false
    }

    fun stopReceiving(context: Context) = unregister(context)

    open fun attach(context: Context) = register(context)

    open fun detach(context: Context) = unregister(context)

    companion object {
        /** The extra of AddAppTrackBroadcaster's broadcasts. */
        const val EXTRA_PLACEMENT_ID = "tv.zenbetix.advertiserlist.addapptr.extra.PLACEMENT_ID"
    }
}
