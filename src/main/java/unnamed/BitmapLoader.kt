/*
 * Renders a drawable resource into a new ARGB_8888 bitmap: loadBitmap resolves the resource and
 * hands it to drawableToBitmap, returning null when the resource is missing or resolves to no
 * drawable.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

object BitmapLoader : BaseImageLoader() {
    @JvmStatic
    fun loadBitmap(context: Context, @DrawableRes drawableId: Int): Bitmap? {
        try {
            val drawable: Drawable? = DrawableResources.getDrawable(context, drawableId)
            if (drawable != null) {
                return drawableToBitmap(drawable)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Sizes are clamped to at least 1 because drawables without an intrinsic size, such as
        // plain colors, report -1, and createBitmap rejects zero or negative dimensions.
        val bitmap: Bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888,
        )
        val canvas: Canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
