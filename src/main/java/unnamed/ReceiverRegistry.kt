package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The app's in-process broadcasts ("action_game_change"...): receivers by action, and sending. */
object ReceiverRegistry {

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, action: String) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(action))
    }

    @JvmStatic
    fun unregister(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    @JvmStatic
    fun send(context: Context, action: String) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action))
    }
}
