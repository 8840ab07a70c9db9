package unnamed

import android.graphics.Canvas
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/** The primary and secondary texts of a [TutorialPrompt], laid out next to the focal. */
class PromptText {

    /** The texts' bounds, in the prompt's coordinates. */
    val bounds = RectF()

    private var primary: StaticLayout? = null
    private var secondary: StaticLayout? = null
    private var gap = 0f

    /**
     * Lays the texts out [width] pixels wide at [left], below the focal when it is in the upper
     * half of the screen, above it otherwise.
     */
    fun setup(primaryText: CharSequence?, secondaryText: CharSequence?, textSize: Float, left: Float,
              width: Int, focalBounds: RectF, padding: Float, screenHeight: Int) {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { this.textSize = textSize }
        primary = primaryText?.let { layout(it, paint, width) }
        secondary = secondaryText?.let { layout(it, paint, width) }
        gap = if (primary != null && secondary != null) padding / 2 else 0f
        val height = (primary?.height ?: 0) + gap + (secondary?.height ?: 0)
        val top = if (focalBounds.centerY() < screenHeight / 2f) {
            focalBounds.bottom + padding
        } else {
            focalBounds.top - padding - height
        }
        bounds.set(left, top, left + width, top + height)
    }

    private fun layout(text: CharSequence, paint: TextPaint, width: Int): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()

    fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(bounds.left, bounds.top)
        primary?.let {
            it.draw(canvas)
            canvas.translate(0f, it.height + gap)
        }
        secondary?.draw(canvas)
        canvas.restore()
    }
}
