package unnamed

import android.view.View

/**
 * Told when one of the program grid's scrolling views (ObservableScrollView,
 * ObservableHorizontalScrollView, ObservableWebView) scrolls, so that ProgramGridHtmlFragment keeps the
 * channel column, the hour ruler and the grid aligned.
 */
interface ScrollListener {
    fun onScrollChanged(view: View, x: Int, y: Int, oldX: Int, oldY: Int)
}
