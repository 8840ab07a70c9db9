package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** State of the device's network connection. */
object NetworkUtils {

    @JvmStatic
    fun getConnectivityManager(context: Context): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /** Whether the device has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        getConnectivityManager(context)?.activeNetworkInfo?.isConnected == true

    @JvmStatic
    fun isOnline(context: Context): Boolean = isConnected(context)

    /** Whether the active network is a mobile (cellular) one, which the app spares (no autoplay). */
    @JvmStatic
    fun isMobileNetwork(context: Context): Boolean {
        val manager = getConnectivityManager(context) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }
}

/** Whether the device reaches the network through a mobile (cellular) connection only. */
val Context.isConnectedInMobileOnly: Boolean
    get() = NetworkUtils.isMobileNetwork(this)
