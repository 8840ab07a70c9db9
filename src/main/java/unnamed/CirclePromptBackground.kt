package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.max
import kotlin.math.sqrt

class CirclePromptBackground(private val drawable: Drawable) : PromptBackground() {
    private val radiusScale = 1.8f
    private val center = PointF()
    private val focalPoint = PointF()
    private var maxRadius = 0f
    private var circleRadius = 0f
    private var animatedRadius = 0f
    private val paint = Paint()
    private var paintAlpha = 0
    private val clipPath = Path()
    private val currentCenter = PointF()

    /**
     * Initialize the background for drawing
     *
     * @param options        the [PromptOptions] for this prompt
     * @param overallBounds  the bounds of the overall drawing canvas this is to be drawing on
     */
    override fun setup(options: PromptOptions<*>, primaryFocal: Boolean, overallBounds: Rect) {
        val focal = options.promptFocal
        val promptRectF = options.promptText.bounds
        val focalRect = focal.bounds
        val centerX = focalRect.centerX()
        val centerY = focalRect.centerY()
        val focalRadius = options.focalPadding
        val promptPadding = options.textPadding

        // the focal is considered away from the canvas border when it lies within these inset bounds
        val clippingCircle = RectF(overallBounds)
        // The inset is 88 dp, converted to pixels through the display density.
        val clippingMargin = options.target.resources.displayMetrics.density * 88f
        clippingCircle.inset(clippingMargin, clippingMargin)
        if (centerX > clippingCircle.left && centerX < clippingCircle.right ||
                centerY > clippingCircle.top && centerY < clippingCircle.bottom) {
            val focalXPct = (centerX - promptRectF.left + promptRectF.width() / 2).toFloat() / promptRectF.width()
            var angle = 90 * (focalXPct * (100 / 100))
            // The angle is mirrored around 180 depending on whether the text sits above or below
            // the focal.
            angle = if (promptRectF.top < focalRect.top) {
                180 - angle
            } else {
                180 + angle
            }
            val c = focal.calc(angle, focalRadius)
            val focalCenterX = c.x
            val focalCenterY = c.y

            // center of the circle passing through the focal edge point and both text corners
            val pointX = (promptRectF.left - promptPadding).toDouble()
            // Uses the text's top edge when the text is above the focal, and its bottom edge
            // otherwise.
            val pointY = (if (promptRectF.top < focalRect.top) {
                promptRectF.top
            } else {
                promptRectF.bottom
            }).toDouble()
            val radCH2 = Math.pow(pointX, 2.0) + Math.pow(pointY, 2.0)
            // The right extent is whichever reaches farther: the focal plus its padding, or the
            // text plus its padding.
            val clippingRadius = (if (focalRect.right > promptRectF.right + promptPadding) {
                focalRect.right + focalRadius
            } else {
                promptRectF.right + promptPadding
            }).toDouble()
            val f1 = (Math.pow(focalCenterX.toDouble(), 2.0) + Math.pow(focalCenterY.toDouble(), 2.0) - radCH2) / 2
            val f2 = (radCH2 - Math.pow(clippingRadius, 2.0) - Math.pow(pointY, 2.0)) / 2
            val scalar = 1 / ((focalCenterX - pointX) * (pointY - pointY) - (pointX - clippingRadius) * (focalCenterY - pointY))
            val outX = scalar * ((pointY - pointY) * f1 - (focalCenterY - pointY) * f2)
            val outY = scalar * ((focalCenterX - pointX) * f2 - (pointX - clippingRadius) * f1)
            focalPoint.set(outX.toFloat(), outY.toFloat())
            // Full radius is the distance from the computed center to the text corner, reached at
            // animationPercent 1.
            maxRadius = sqrt(
                    Math.pow(pointX - focalPoint.x.toDouble(), 2.0) + Math.pow(pointY - focalPoint.y.toDouble(), 2.0)).toFloat()
        } else {
            // Near the border the circle stays centred on the focal itself.
            focalPoint[centerX.toFloat()] = centerY.toFloat()
            // Horizontal reach is to the farther text edge plus padding.
            val clippingRadius = max(Math.abs(promptRectF.right - centerX), Math.abs(promptRectF.left - centerX)) + promptPadding
            val outY = focalRect.height() / 2 + focalRadius + promptRectF.height()
            // Hypotenuse of the horizontal and vertical reach, so 300 and 400 give 500.
            maxRadius = sqrt(
                    Math.pow(clippingRadius.toDouble(), 2.0) + Math.pow(outY.toDouble(), 2.0)).toFloat()
        }
        // The inner circle is 1.8 times the focal half-width, so a focal 100 px wide gives 90.
        circleRadius = radiusScale * (focalRect.width() / 2)

        // setup the drawable to be just the bounds of the viewport
        drawable.bounds = overallBounds

        // contains() uses center, which sits at the final position until update first runs.
        center.set(focalPoint)
    }

    /**
     * Update our draw state to the next frame in our animation
     *
     * @param options         the [PromptOptions] for this prompt
     * @param animationPercent how far along we are on our animation, 0-1
     */
    override fun update(options: PromptOptions<*>, animationPercent: Float, textOffset: Float) {
        val focal = options.promptFocal
        val focalRect = focal.bounds
        val centerX = focalRect.centerX()
        val centerY = focalRect.centerY()

        // Grows linearly, so 0.5 with maxRadius 400 gives 200.
        animatedRadius = maxRadius * animationPercent

        // move the circle center from the focal towards the computed focal point
        center.set((focalPoint.x - centerX) * animationPercent + centerX,
                (focalPoint.y - centerY) * animationPercent + centerY)
        // addCircle appends to the path, so without a reset each frame's circle would pile onto
        // the clip.
        clipPath.reset()
        clipPath.addCircle(center.x, center.y, animatedRadius, Path.Direction.CW)
        // The inner circle follows the focal centre, not the moving background center.
        currentCenter[centerX.toFloat()] = centerY.toFloat()
    }

    /**
     * Draw this background
     *
     * @param canvas   the canvas upon which we'll draw this prompt
     */
    override fun drawBackground(canvas: Canvas) {
        // Clipping comes first, so the full-canvas drawable and the inner circle show only inside
        // the animated circle.
        canvas.clipPath(clipPath)
        drawable.draw(canvas)
        canvas.drawCircle(currentCenter.x, currentCenter.y, circleRadius, paint)
    }

    /**
     * Check if this background contains the passed in x and y coordinates - useful for interaction
     *
     * @param x The x coordinate being touched
     * @param y The y coordinate being touched
     * @return `true` if the given coordinates are within this background, `false` otherwise
     */
    override fun contains(x: Float, y: Float): Boolean {
        return PromptGeometry.isWithin(x, y, center, animatedRadius)
    }

    override fun setColor(color: Int) {
        paint.color = color
        paintAlpha = Color.alpha(color)
        paint.alpha = paintAlpha
    }

    /**
     * Runs after the property initializers above, so paint already exists.
     */
    init {
        paint.isAntiAlias = true
    }
}
