package unnamed

import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.core.graphics.ColorUtils

/** Colors with another alpha (the tutorial prompt's text and focal colors). */
object ColorAlphaUtils {

    @JvmStatic
    @ColorInt
    fun setAlphaComponent(@ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int): Int =
        ColorUtils.setAlphaComponent(color, alpha)
}
