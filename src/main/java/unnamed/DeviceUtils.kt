package unnamed

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.util.DisplayMetrics
import java.util.Locale

/**
 * What kind of device the app runs on: television, tablet or phone, its orientation and its
 * resources. Tablets are screens of 600dp and more on the smallest side, large tablets 720dp.
 */
object DeviceUtils {

    private const val TABLET_MIN_DP = 600
    private const val LARGE_TABLET_MIN_DP = 720

    /** A television: the leanback UI mode or the leanback feature. */
    @JvmStatic
    fun isTelevision(context: Context): Boolean {
        val uiModeType = context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val pm = context.packageManager ?: return false
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                pm.hasSystemFeature("android.software.leanback_only")
    }

    @JvmStatic
    fun isTvDevice(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_DP

    /** Same rule from display metrics: the smallest side in dp. */
    @JvmStatic
    fun isTablet(metrics: DisplayMetrics): Boolean {
        val smallestPx = minOf(metrics.widthPixels, metrics.heightPixels)
        return smallestPx / metrics.density >= TABLET_MIN_DP
    }

    @JvmStatic
    fun isLargeTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= LARGE_TABLET_MIN_DP

    /** Small screens: under 360dp on the smallest side. */
    @JvmStatic
    fun isSmallScreen(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp < 360

    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** Low-RAM devices, as the system reports them. */
    @JvmStatic
    fun isLowEndDevice(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return am.isLowRamDevice
    }

    @JvmStatic
    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
                Build.PRODUCT.contains("sdk")

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** The app's content is made for France and its overseas regions. */
    @JvmStatic
    fun isRegionAllowed(context: Context): Boolean {
        val country = context.resources.configuration.locales[0]?.country.orEmpty()
        return country.isEmpty() || country.uppercase(Locale.ROOT) in ALLOWED_COUNTRIES
    }

    /** Ads are shown on phones and tablets, not on televisions. */
    @JvmStatic
    fun isAdsSupported(context: Context): Boolean = !isTelevision(context)

    private val ALLOWED_COUNTRIES = setOf("FR", "GP", "MQ", "GF", "RE", "YT", "PM", "BL", "MF", "MC")
}
