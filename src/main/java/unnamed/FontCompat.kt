package unnamed

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** A font resource as a Typeface; the default typeface when it can't be read. */
object FontCompat {
    @JvmStatic
    fun getFont(context: Context, resId: Int): Typeface =
        try {
            ResourcesCompat.getFont(context, resId) ?: Typeface.DEFAULT
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
}
