package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/** Bitmaps for widgets, notifications and round pictures. */
object BitmapUtils {

    /** The drawable drawn on a bitmap of its intrinsic size (1 x 1 when it has none). */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** The bitmap of a drawable resource (a vector or shape is drawn at its intrinsic size). */
    @JvmStatic
    fun loadBitmap(context: Context, resId: Int): Bitmap {
        BitmapFactory.decodeResource(context.resources, resId)?.let { return it }
        val drawable = ContextCompat.getDrawable(context, resId)
            ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        return drawableToBitmap(drawable)
    }

    /** Shows the bitmap cut to a circle in the image view. */
    @JvmStatic
    fun setDrawableCircle(imageView: ImageView, bitmap: Bitmap) {
        val round = RoundedBitmapDrawableFactory.create(imageView.resources, bitmap)
        round.isCircular = true
        imageView.setImageDrawable(round)
    }
}
