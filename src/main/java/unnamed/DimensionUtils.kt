package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.appcompat.R as AppCompatR

/** Sizes of the screen and of the system bars, as the screens lay out their insets. */
object DimensionUtils {

    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int = DimenUtils.dpToPx(resources, dp)

    private fun systemDimen(resources: Resources, name: String): Int {
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int = systemDimen(resources, "status_bar_height")

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getStatusBarHeight(context.resources)

    @JvmStatic
    fun getNavigationBarHeight(resources: Resources): Int = systemDimen(resources, "navigation_bar_height")

    /**
     * The system navigation mode: 0 with the three buttons, 1 with two buttons, 2 with gestures
     * (config_navBarInteractionMode); 0 when the system doesn't say.
     */
    @JvmStatic
    fun getNavigationMode(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        return if (id > 0) resources.getInteger(id) else 0
    }

    /** The height of the theme's action bar (actionBarSize), in pixels. */
    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(AppCompatR.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        } else {
            0
        }
    }

    @JvmStatic
    fun getScreenWidthDp(resources: Resources): Int = resources.configuration.screenWidthDp
}
