package unnamed

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

/**
 * A one-time tutorial over the screen: the target view shows through a focal circle, with a title
 * and a text next to it, on a background (CirclePromptBackground) that grows from the focal. A tap
 * dismisses it.
 */
class TutorialPrompt private constructor(private val options: Builder) {

    private var view: PromptView? = null

    private fun show(): TutorialPrompt {
        val activity = options.target
        val targetView = activity.findViewById<View>(options.targetId) ?: return this
        val root = activity.window.decorView as? ViewGroup ?: return this
        val promptView = PromptView(activity, targetView)
        view = promptView
        root.addView(promptView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return this
    }

    fun dismiss() {
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }

    @SuppressLint("ViewConstructor")
    private inner class PromptView(activity: Activity, private val targetView: View) : View(activity) {

        private var progress = 0f

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val location = IntArray(2)
            val own = IntArray(2)
            targetView.getLocationInWindow(location)
            getLocationInWindow(own)
            val targetBounds = RectF(
                (location[0] - own[0]).toFloat(), (location[1] - own[1]).toFloat(),
                (location[0] - own[0] + targetView.width).toFloat(), (location[1] - own[1] + targetView.height).toFloat()
            )
            val radius = if (options.focalRadius > 0) options.focalRadius
            else maxOf(targetBounds.width(), targetBounds.height()) / 2 + options.focalPadding
            options.promptFocal.setup(targetBounds, radius, options.focalColor)
            val textWidth = (width - 2 * options.textPadding).toInt()
            options.promptText.setup(
                options.primaryText, options.secondaryText, resources.displayMetrics.scaledDensity * 16f,
                options.textPadding, textWidth, options.promptFocal.bounds, options.textPadding, height
            )
            options.promptBackground?.let {
                it.setColor(options.backgroundColor)
                it.setup(options, true, Rect(0, 0, width, height))
                it.update(options, progress, 1f)
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 225
                interpolator = DecelerateInterpolator()
                addUpdateListener { animator ->
                    progress = animator.animatedValue as Float
                    options.promptBackground?.update(options, progress, 1f)
                    invalidate()
                }
            }.start()
        }

        override fun onDraw(canvas: Canvas) {
            options.promptBackground?.let {
                canvas.save()
                it.drawBackground(canvas)
                canvas.restore()
            }
            options.promptFocal.draw(canvas)
            if (progress >= 1f) {
                options.promptText.draw(canvas)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val inside = options.promptBackground?.contains(event.x, event.y) ?: true
            if (event.actionMasked == MotionEvent.ACTION_UP || (!inside && event.actionMasked == MotionEvent.ACTION_DOWN)) {
                dismiss()
            }
            return inside || options.captureTouchOutside
        }
    }

    /** The prompt's options, set by chained calls; [show] puts it over the activity. */
    class Builder(activity: Activity) : PromptOptions<Builder>(activity) {

        fun create(): TutorialPrompt = TutorialPrompt(this)

        /** Shows the prompt, unless the target view is not on screen. */
        fun show(): TutorialPrompt = create().show()
    }
}
