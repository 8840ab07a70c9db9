/*
 * Stops a list scroll that begins with a drag mostly across the list's only scroll axis. While the
 * list is idle, the touch listener records how far the active pointer has moved since its down
 * event. When the scroll state then changes from idle to dragging, the scroll listener compares
 * that offset with the layout's axis. Both roles share the same fields, so one instance must be
 * added to the same RecyclerView as both a scroll listener and an item touch listener. Touches are
 * only observed and never consumed.
 */
package unnamed

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Stops a [RecyclerView] scroll that starts with a drag mostly along the axis it cannot scroll.
 */
internal class CrossAxisScrollStopper : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    /**
     * A value of -1 means no pointer is tracked; findPointerIndex then gives a negative index and
     * the move is skipped.
     */
    private var activePointerId = -1
    private var lastX = 0
    private var lastY = 0
    private var deltaX = 0
    private var deltaY = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val oldState = scrollState
        scrollState = newState

        // Only the idle-to-dragging transition is checked, so a drag that is already running or a
        // settling fling is never stopped here.
        if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val mLayout = recyclerView.layoutManager ?: return

            val horizontal = mLayout.canScrollHorizontally()
            val vertical = mLayout.canScrollVertically()

            // A layout that scrolls in both directions, or in neither, has no cross axis to guard.
            if (horizontal == vertical) {
                return  // nothing to do
            }
            // For example, on a horizontal list a move of deltaX 5 and deltaY 20 is mainly
            // vertical, so the scroll is stopped.
            if (horizontal && Math.abs(deltaY) > Math.abs(deltaX)) {
                recyclerView.stopScroll()
            }
            if (vertical && Math.abs(deltaX) > Math.abs(deltaY)) {
                recyclerView.stopScroll()
            }
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel.
                lastX = (e.x + 0.5f).toInt()
                lastY = (e.y + 0.5f).toInt()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex = e.actionIndex
                activePointerId = e.getPointerId(actionIndex)
                lastX = (e.getX(actionIndex) + 0.5f).toInt()
                lastY = (e.getY(actionIndex) + 0.5f).toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(activePointerId)
                if (index >= 0) {
                    // Once the list is dragging, the deltas stay at the values that started the
                    // drag, so the later check reads that first movement.
                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        return false // ignore
                    }

                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    deltaX = x - lastX
                    deltaY = y - lastY
                }
            }
        }
        return false // never intercept
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // Just observe
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Just observe
    }
}
