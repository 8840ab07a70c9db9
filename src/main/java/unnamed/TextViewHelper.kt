package unnamed

import android.graphics.drawable.Drawable
import android.widget.TextView

/** The drawable that a text view's `drawableAttr` names, shown before its text. */
object TextViewHelper {

    /** A null drawable removes the one shown. */
    fun applyDrawable(textView: TextView, drawable: Drawable?) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }
}
