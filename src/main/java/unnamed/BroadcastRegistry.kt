package unnamed

import android.content.BroadcastReceiver
import android.content.Context

/**
 * Registration of the screens' receivers of in-process broadcasts: BroadcastRegistrar under the
 * name that the main screen, the about screen and the sport calendar use.
 */
object BroadcastRegistry {

    /** Sent when a screen's content must be reloaded (the sport filter's choice: RefreshFilter.kt). */
    val refreshAction: String
        get() = BroadcastRegistrar.getRefreshAction()

    @JvmStatic
    fun registerReceiver(context: Context, broadcastReceiver: BroadcastReceiver, action: String) =
        BroadcastRegistrar.registerReceiver(context, broadcastReceiver, action)

    @JvmStatic
    fun unregisterReceiver(context: Context, broadcastReceiver: BroadcastReceiver) =
        BroadcastRegistrar.unregisterReceiver(context, broadcastReceiver)
}
