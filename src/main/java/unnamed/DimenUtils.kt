package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

/** Conversions of dimensions. */
object DimenUtils {

    /** Pixels of dp density-independent pixels on this screen. */
    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).roundToInt()

    /** Height of the system navigation bar at the bottom of the screen, 0 when there is none. */
    @JvmStatic
    fun getBottomInset(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
