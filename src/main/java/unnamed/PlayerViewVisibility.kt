package unnamed

import android.view.View

/** Shows the view, if any (VISIBLE); the counterpart of [hide]. */
fun show(view: View?) {
    view?.visibility = View.VISIBLE
}

/**
 * Hides a container but keeps its place (INVISIBLE), as the player's bottom sheet needs: its
 * behaviour still measures it to slide it back.
 */
fun hideContainer(view: View?) {
    view?.visibility = View.INVISIBLE
}
