package unnamed

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The app's in-process broadcasts (login/logout, drawer badge, box added, player events...): the
 * one LocalBroadcastManager of the application.
 */
object LocalBroadcastProvider {

    @JvmStatic
    fun getInstance(context: Context): LocalBroadcastManager =
        LocalBroadcastManager.getInstance(context.applicationContext)

    @JvmStatic
    fun getManager(context: Context): LocalBroadcastManager = getInstance(context)
}
