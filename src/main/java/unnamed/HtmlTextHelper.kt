/*
 * Loads a drawable named by a styled attribute onto a TextView, and turns HTML strings into
 * Spanned text with the Html call that fits the platform level.
 */
package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.TextView

object HtmlTextHelper {

    private fun loadDrawableAttr(a: TypedArray, context: Context, resAttr: Int): Drawable? {
        var drawable: Drawable? = null
        if (a.hasValue(resAttr)) {
            val iconRes = a.getResourceId(resAttr, -1)
            // A missing or non-positive resource id leaves the result null.
            if (iconRes > 0) {
                drawable = DrawableUtils.getDrawable(context, iconRes)
            }
        }
        return drawable
    }

    fun applyTextViewDrawable(textView: TextView, typedArray: TypedArray) {
        val resAttr = R.styleable.TextView_drawableAttr
        // Without the attribute the view is left untouched; with it, a null drawable is still
        // passed to TextViewHelper.
        if (typedArray.hasValue(resAttr)) {
            val context = textView.getContext()
            TextViewHelper.applyDrawable(textView, loadDrawableAttr(typedArray, context, resAttr))
        }
    }

    @Suppress("DEPRECATION")
    fun fromHtml(htmlText: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(htmlText)
    }

}
