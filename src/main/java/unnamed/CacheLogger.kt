package unnamed

import android.content.Context
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat

/**
 * Debug trace of the image screens (ImageZoomActivity calls it before a full-size load). Writes
 * to the log in debug builds only. Also the app's version as the settings show it.
 */
object CacheLogger {

    /** Debug logging of the caches is on: the shared HTTP client then keeps no disk cache. */
    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable("CacheLogger", Log.DEBUG)

    @JvmStatic
    fun log() {
        if (isEnabled()) {
            Log.d("CacheLogger", "full-size image load")
        }
    }

    /** The installed app's version name. */
    @JvmStatic
    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /** The installed app's version code. */
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
