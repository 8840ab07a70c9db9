/*
 * Callbacks for dismissal, an error message, a retry and a bound view.
 */
package unnamed

import android.view.View

interface PageListener {
    fun onDismiss()
    fun onError(message: String?)
    fun onViewBound(carouselView: View?)
    fun onRetry()
}
