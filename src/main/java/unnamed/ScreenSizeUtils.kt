package unnamed

import android.content.Context
import android.graphics.Point

/**
 * The screen's size in pixels, which the week view's cards fly off by when a button sends them
 * away (PrgWeekCardsFragment).
 */
object ScreenSizeUtils {

    /** Width (x) and height (y) of the display, in pixels. */
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
