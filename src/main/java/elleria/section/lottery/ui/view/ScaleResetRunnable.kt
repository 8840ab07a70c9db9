/*
 * Second half of a tile's pop: animates the view from its enlarged scale back to 1x over half the
 * given duration.
 */
package elleria.section.lottery.ui.view

import android.view.View

internal class ScaleResetRunnable constructor(
    private val view: View,
    private val duration: Long
) : Runnable {
    override fun run() {
        view.animate()
            .setStartDelay(0)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(duration / 2)
            .start()
    }
}
