/*
 * Declares one callback that takes a view, an optional event and a state.
 */
package unnamed

import android.view.View

interface ViewCallback {
    fun onViewEvent(view: View, event: ViewEvent?, state: ViewState2)
}
