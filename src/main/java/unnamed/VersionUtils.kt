package unnamed

import android.os.Build

/**
 * What the running Android version supports.
 */
object VersionUtils {

    @JvmStatic
    fun isAtLeast(sdk: Int) = Build.VERSION.SDK_INT >= sdk

    /** Dark theme follows the system from Android 10 on. */
    @JvmStatic
    fun supportsDarkTheme() = isAtLeast(Build.VERSION_CODES.Q)

    @JvmStatic
    fun supportsNotificationChannels() = isAtLeast(Build.VERSION_CODES.O)

    @JvmStatic
    fun isOreoOrLater() = isAtLeast(Build.VERSION_CODES.O)
}
