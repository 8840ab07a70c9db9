package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/** Colours by resource, on every API level. */
object DrawableLoader {
    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)
}
