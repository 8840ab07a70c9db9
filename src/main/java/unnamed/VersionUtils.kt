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

    /** Background location is a permission of its own from Android 10 (API 29) on. */
    @JvmStatic
    fun isApi29Min() = isAtLeast(Build.VERSION_CODES.Q)

    /** Themed (negative) drawables and scroll pausing need at least [sdk] (Lollipop by default). */
    @JvmStatic
    fun isSupported(sdk: Int = Build.VERSION_CODES.LOLLIPOP) = isAtLeast(sdk)
}
