package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Alpha fades of overlay views (the Progress indicator): fadeIn makes the view visible from
 * transparent, fadeOut ends with the view GONE and its alpha restored.
 */
object ViewAnimations {

    @JvmStatic
    fun fadeIn(view: View, duration: Long) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).setListener(null)
    }

    @JvmStatic
    fun fadeOut(view: View, duration: Long) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.animate().setListener(null)
                view.visibility = View.GONE
                view.alpha = 1f
            }
        })
    }
}
