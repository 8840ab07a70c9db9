package unnamed

import android.view.ViewGroup

/**
 * Moves a floating container (the toolbar's root under a translucent status bar) clear of the
 * system bars: top and bottom are added to its margins.
 */
fun BaseActivity.setTopInset(parent: ViewGroup?, top: Int, bottom: Int) {
    val params = parent?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin += top
    params.bottomMargin += bottom
    parent.layoutParams = params
}
