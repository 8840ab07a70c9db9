/*
 * A text view that restyles itself each time it is attached to a window.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class LabelTextView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Styling here overrides any background, colour, size or padding set from XML or before
        // attachment.
        background = ColorDrawable(Color.GRAY)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // 12dp is converted to pixels with the display density so the padding scales per device,
        // and the same value is used on all four sides.
        val padding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
    }
}
