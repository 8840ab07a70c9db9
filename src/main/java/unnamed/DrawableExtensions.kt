package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/** The color of a color resource, in this context's theme. */
@ColorInt
fun Context.resolveColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** The color that a theme attribute names. */
@ColorInt
fun Resources.Theme.resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(this, attr)

/** A drawable resource drawn into a bitmap of its intrinsic size (1x1 when it has none). */
fun Context.loadBitmap(@DrawableRes drawableRes: Int): Bitmap {
    val drawable = ContextCompat.getDrawable(this, drawableRes)
        ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.TRANSPARENT) }
    val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
    val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
    return drawable.toBitmap(width, height)
}
