package unnamed

import android.content.Context
import android.content.res.Configuration

/** The device's screen: tablet or phone, its orientation and size class. */
object DeviceChecks {

    /** A tablet: the screen's smallest side is at least 600dp. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** A large screen (a tablet from 720dp on its smallest side). */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 720

    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isPortrait(context: Context): Boolean = !isLandscape(context)
}
