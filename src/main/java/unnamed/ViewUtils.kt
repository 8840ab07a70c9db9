package unnamed

import android.graphics.Rect
import android.view.View
import android.view.WindowInsets

/**
 * Visibility of views, null-safe: the screens show and hide optional views through it.
 */
object ViewUtils {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun setGone(view: View?) = hide(view)

    /** The lottery screens' names of [hide], [show] and [isVisible]. */
    @JvmStatic
    fun gone(view: View?) = hide(view)

    @JvmStatic
    fun visible(view: View?) = show(view)

    @JvmStatic
    fun isShown(view: View?) = isVisible(view)

    @JvmStatic
    fun setInvisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun isVisible(view: View?) = view != null && view.visibility == View.VISIBLE

    /**
     * Hands [listener] each window insets that [view] gets, with the padding that the view had at
     * first, and asks for them at once (the web player's fullscreen view pads itself by them).
     */
    @JvmStatic
    fun setInsetsListener(view: View, listener: (View, WindowInsets, Rect) -> kotlin.Unit) {
        val initialPadding = Rect(view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
        view.setOnApplyWindowInsetsListener { v, insets ->
            listener(v, insets, initialPadding)
            insets
        }
        view.requestApplyInsets()
    }

    /** Shows the view, fading it in over [durationMs] (the lost-password form's loading veil). */
    @JvmStatic
    fun fadeIn(view: View?, durationMs: Long) {
        view ?: return
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(durationMs).setListener(null)
    }

    /** Fades the view out over [durationMs], then hides it. */
    @JvmStatic
    fun fadeOut(view: View?, durationMs: Long) {
        view ?: return
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(durationMs).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }
    }

    /** Shakes the view sideways [cycles] times over [durationMs] (a field that must be filled). */
    @JvmStatic
    fun shake(cycles: Int, durationMs: Long, view: View?) {
        view ?: return
        val shake = android.view.animation.TranslateAnimation(0f, 10f, 0f, 0f)
        shake.duration = durationMs
        shake.interpolator = android.view.animation.CycleInterpolator(cycles.toFloat())
        view.startAnimation(shake)
    }
}
