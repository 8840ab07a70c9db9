package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.widget.Toast
import fr.playsoft.elleria.R

/**
 * Network state and the device's form factor (phone, small and large tablet, night mode, system
 * bars), as the screens choose their layouts and the calls check the network.
 */
object ConnectivityUtils {

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return cm.activeNetworkInfo?.isConnected == true
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isOnline(context: Context) = isConnected(context)

    /** Whether the active network is a wifi one. */
    @JvmStatic
    fun isWifiConnected(context: Context) = isConnectedBy(context, NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI)

    /** Whether the active network is a mobile (cellular) one. */
    @JvmStatic
    fun isMobileConnected(context: Context) = isConnectedBy(context, NetworkCapabilities.TRANSPORT_CELLULAR, ConnectivityManager.TYPE_MOBILE)

    /** The active network's transport, or its legacy type when it gives no capabilities. */
    private fun isConnectedBy(context: Context, transport: Int, legacyType: Int): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        if (caps != null) return caps.hasTransport(transport)
        val info = cm.activeNetworkInfo ?: return false
        return info.isConnected && info.type == legacyType
    }

    @JvmStatic
    fun isOffline(context: Context) = !isConnected(context)

    /** Tells the user, with a toast, when there is no network. Returns whether there is one. */
    @JvmStatic
    fun check(activity: Activity): Boolean {
        val connected = isConnected(activity)
        if (!connected) {
            Toast.makeText(activity, R.string.no_connection, Toast.LENGTH_SHORT).show()
        }
        return connected
    }

    private fun smallestWidthDp(context: Context) = context.resources.configuration.smallestScreenWidthDp

    /** Tablets are the devices whose smallest width is 600dp or more. */
    @JvmStatic
    fun isTablet(context: Context) = smallestWidthDp(context) >= 600

    @JvmStatic
    fun isPhone(context: Context) = !isTablet(context)

    /** A phone: the device's form factor for the mobile ads configuration and analytics. */
    @JvmStatic
    fun isMobile(context: Context) = isPhone(context)

    @JvmStatic
    fun isSmartphone(context: Context) = !isTablet(context)

    @JvmStatic
    fun isTabletSmall(context: Context) = smallestWidthDp(context) in 600 until 720

    @JvmStatic
    fun isTabletLarge(context: Context) = smallestWidthDp(context) >= 720

    @JvmStatic
    fun isLargeScreen(context: Context) = isTabletLarge(context)

    @JvmStatic
    fun isLandscape(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isNightMode(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isDarkModeEnabled(context: Context) = isNightMode(context)

    @JvmStatic
    fun isDarkTheme(context: Context) = isNightMode(context)

    /** The screens' content can draw under a see-through status bar (from KitKat). */
    @JvmStatic
    fun hasTranslucentStatus(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /** A toolbar over the content can be see-through, the status bar coloured behind it (from Lollipop). */
    @JvmStatic
    fun hasTransparentToolbar(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
