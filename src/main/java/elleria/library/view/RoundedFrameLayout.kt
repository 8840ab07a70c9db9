/*
 * Clips the layout's own content, foreground and children to a rounded rectangle covering its full
 * size. The corner radius is read once from the roundedFrameLayout styleable. onSizeChanged
 * rebuilds the shared clipPath whenever the size changes. Each draw override wraps its superclass
 * call in clipAndDraw, which saves the canvas, clips it to that path and restores it. draw and
 * dispatchDraw skip clipping when the radius is zero or less.
 */
package elleria.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import elleria.library.view.prisma.viewgroup.PrismaFrameLayout

import unnamed.Styleables

class RoundedFrameLayout(context: Context, attrs: AttributeSet?) : PrismaFrameLayout(context, attrs) {

    private var cornerRadius = 0f
    private val clipPath = Path()
    private val bounds = RectF()

    init {
        readAttributes(attrs, 0)
    }

    private fun clipAndDraw(canvas: Canvas, block: (canvas: Canvas) -> Unit) {
        // Restoring to the saved count removes the clip, so it does not affect whatever the caller
        // draws next.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        block(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        // With no attributes the radius stays 0, so draw and dispatchDraw draw without clipping.
        if (attrs == null) return

        context.theme?.obtainStyledAttributes(attrs, Styleables.roundedFrameLayout, defStyle, 0)?.apply {
            cornerRadius = getDimension(0, 0f)

            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (cornerRadius <= 0f) {
            super.dispatchDraw(canvas)
        } else {
            clipAndDraw(canvas) {
                super.dispatchDraw(it)
            }
        }
    }

    override fun draw(canvas: Canvas?) {
        if (canvas == null || cornerRadius <= 0f) {
            super.draw(canvas)
        } else {
            clipAndDraw(canvas) {
                super.draw(it)
            }
        }
    }

    /**
     * Unlike draw, this and onDrawForeground clip even at radius 0. The path is then a plain
     * rectangle of the view's bounds.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            super.onDraw(canvas)
        } else {
            clipAndDraw(canvas) {
                super.onDraw(it)
            }
        }
    }

    override fun onDrawForeground(canvas: Canvas?) {
        if (canvas == null) {
            super.onDrawForeground(canvas)
        } else {
            clipAndDraw(canvas) {
                super.onDrawForeground(it)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // reset drops the previous shape; otherwise addRoundRect would add a second rectangle to
        // the same path.
        if (!clipPath.isEmpty) {
            clipPath.reset()
        }

        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        // Example: at 200 by 100 with a radius of 16, the path is a 200x100 rectangle with
        // 16-pixel rounded corners.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        clipPath.close()
    }
}
