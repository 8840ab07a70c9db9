package unnamed

import android.graphics.PointF

/** Geometry of the tutorial prompts. */
object PromptGeometry {

    /** Whether (x, y) lies within the circle of [radius] around [center]. */
    @JvmStatic
    fun isWithin(x: Float, y: Float, center: PointF, radius: Float): Boolean {
        val dx = x - center.x
        val dy = y - center.y
        return dx * dx + dy * dy <= radius * radius
    }
}
