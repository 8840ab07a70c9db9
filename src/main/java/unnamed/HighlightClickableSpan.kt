/*
 * Makes a link span that paints a half-transparent background in its link colour while
 * highlighted, and clears the background otherwise.
 */
package unnamed

import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.graphics.ColorUtils

abstract class HighlightClickableSpan : ClickableSpan() {
    private var highlighted = false

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        if (highlighted) {
            // An alpha of 128 out of 255 gives about 50% opacity.
            ds.bgColor = ColorUtils.setAlphaComponent(ds.linkColor, 128)
        } else {
            ds.bgColor = 0
        }
    }

}
