package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Colours and drawables by resource, on every API level. */
object DrawableLoader {
    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun load(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
