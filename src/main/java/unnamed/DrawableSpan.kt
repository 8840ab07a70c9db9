/*
 * Draws a resource drawable inline in text at its intrinsic size, shifted down from the line top
 * by a dimension offset. The constructor loads the drawable and converts the offset, init fixes
 * the bounds once, and draw only moves the canvas before painting.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import androidx.core.content.ContextCompat

class DrawableSpan(context: Context, drawableResId: Int, verticalOffset: Int) :
    DynamicDrawableSpan() {
    private val drawable: Drawable? = ContextCompat.getDrawable(context, drawableResId)
    /**
     * The verticalOffset parameter is a dimension resource id, and getDimension turns it into
     * pixels.
     */
    private val verticalOffset: Float = context.getResources().getDimension(verticalOffset)

    init {
        getDrawable().setBounds(
            0,
            0,
            getDrawable().getIntrinsicWidth(),
            getDrawable().getIntrinsicHeight()
        )
    }

    public override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        // A top of 10 with an offset of 4.0 puts the drawable's corner at (x, 14). The save and
        // restore calls keep this shift out of later drawing.
        canvas.translate(x, (top + verticalOffset).toFloat())
        getDrawable().draw(canvas)
        canvas.restore()
    }

    public override fun getDrawable(): Drawable {
        // Throws if the resource did not resolve, which init already triggers at construction.
        return drawable!!
    }
}
