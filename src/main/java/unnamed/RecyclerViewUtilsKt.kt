/*
 * Registers a single CrossAxisScrollStopper as both the touch listener and the scroll listener.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.attachListeners() {
  val stopper = CrossAxisScrollStopper()
  addOnItemTouchListener(stopper)
  addOnScrollListener(stopper)
}
