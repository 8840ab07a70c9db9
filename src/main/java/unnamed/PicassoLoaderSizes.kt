@file:JvmName("PicassoLoaderSizes")

package unnamed

import android.content.res.Resources
import kotlin.math.ceil

// Image sizes of the resizing server ("WIDTHxHEIGHT" in pixels) for the screen's density, from the
// card sizes in dp of the integer resources (CardConfigs holds the same rules for the phone screens).

private fun densityScale(resources: Resources): Int = ceil(resources.displayMetrics.density.toDouble()).toInt()

/** Size of a "thumb", "medium" or "large" image; "" for another name. */
fun PicassoLoader.resolveSizeForDensityLow(resources: Resources, imageSize: String): String {
    val density = densityScale(resources)
    val (width, height) = when (imageSize) {
        "thumb" -> 2131492889 to 2131492887
        "medium" -> 2131492885 to 2131492883
        "large" -> 2131492881 to 2131492879
        else -> return ""
    }
    return "${resources.getInteger(width) * density}x${resources.getInteger(height) * density}"
}

/** Size of a square channel logo. */
fun PicassoLoader.getThumbSize(resources: Resources): String {
    val edge = resources.getInteger(2131492869) * densityScale(resources)
    return "${edge}x$edge"
}
