package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.sin

/** The circle of a [TutorialPrompt] that shows its target view through the background. */
class PromptFocal {

    /** The focal circle's bounds, in the prompt's coordinates. */
    val bounds = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Centres the circle on the target's bounds, with the given radius. */
    fun setup(targetBounds: RectF, radius: Float, color: Int) {
        bounds.set(
            targetBounds.centerX() - radius, targetBounds.centerY() - radius,
            targetBounds.centerX() + radius, targetBounds.centerY() + radius
        )
        paint.color = color
    }

    /** The point at [angle] degrees on the circle's edge pushed out by [padding]. */
    fun calc(angle: Float, padding: Float): PointF {
        val radians = Math.toRadians(angle.toDouble())
        val reach = bounds.width() / 2 + padding
        return PointF(
            (bounds.centerX() + reach * cos(radians)).toFloat(),
            (bounds.centerY() + reach * sin(radians)).toFloat()
        )
    }

    fun draw(canvas: Canvas) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint)
    }
}
