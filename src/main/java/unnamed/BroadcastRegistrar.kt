package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * Broadcast Registrar
 * Offers helper methods to register/unregister BroadcastReceiver
 */
object BroadcastRegistrar {

  /**
   * Register broadcast receiver to receive specified intent action
   *
   * @param context the registration context
   * @param broadcastReceiver the broadcast receiver object
   * @param action the specified action
   */
  fun registerReceiver(
    context: Context,
    broadcastReceiver: BroadcastReceiver, action: String
  ) {
    // Each call adds a registration with a new filter; pair it with unregisterReceiver.
    LocalBroadcastProvider.getInstance(context)
      .registerReceiver(broadcastReceiver, IntentFilter(action))
  }

  /**
   * Register broadcast receiver to receive specified intent actions
   *
   * @param context the registration context
   * @param broadcastReceiver the broadcast receiver object
   * @param actions the specified actions
   */
  fun registerReceivers(
    context: Context,
    broadcastReceiver: BroadcastReceiver,
    vararg actions: String
  ) {
    // All actions share one filter and one registration; with no actions the filter matches no
    // intent.
    val intentFilter = IntentFilter()
    for (action in actions) {
      intentFilter.addAction(action)
    }
    LocalBroadcastProvider.getInstance(context)
      .registerReceiver(broadcastReceiver, intentFilter)
  }

  /**
   * Unregister broadcast receiver
   *
   * @param context the registration context
   * @param broadcastReceiver the broadcast receiver object
   */
  fun unregisterReceiver(
    context: Context,
    broadcastReceiver: BroadcastReceiver
  ) {
    // Uses the same provider lookup as registration, so the receiver is removed from where these
    // helpers added it.
    LocalBroadcastProvider.getInstance(context)
      .unregisterReceiver(broadcastReceiver)
  }
}
