@file:JvmName("ViewVisibilityFunctions")

package unnamed

import android.view.View

/** Hides the view, if any, and frees its space (GONE). */
fun hide(view: View?) {
    view?.visibility = View.GONE
}
