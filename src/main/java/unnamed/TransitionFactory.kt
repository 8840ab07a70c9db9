package unnamed

import android.transition.AutoTransition
import android.transition.Transition
import android.view.animation.DecelerateInterpolator

/** The lottery screens' layout changes: an auto transition (fade and move) of 300 ms. */
object TransitionFactory {
    @JvmStatic
    fun create(): Transition = AutoTransition().setDuration(300).setInterpolator(DecelerateInterpolator())
}
