package unnamed

import android.content.Context
import android.net.ConnectivityManager

/**
 * State of the device's network connection.
 */
object NetworkStatus {

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * A network is there, connected or connecting.
     */
    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnectedOrConnecting == true
    }
}
