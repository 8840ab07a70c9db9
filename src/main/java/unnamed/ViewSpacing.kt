package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Read the view outer spacing.
 *
 * @return spacing containing margins of the view.
 */
fun getMargins(view: View): Spacing = readMargins(view)

/**
 * Read the view inner spacing.
 *
 * @return spacing containing padding of the view.
 */
fun getPadding(view: View): Spacing = readPadding(view)

/**
 * Null layout params, or params that are not MarginLayoutParams, give Spacing.ZERO.
 */
private fun readMargins(view: View): Spacing =
    view.layoutParams.takeIf { it is ViewGroup.MarginLayoutParams }?.let { params ->
        val margins = params as ViewGroup.MarginLayoutParams

        Spacing(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin)
    } ?: Spacing.ZERO

/**
 * Left/right padding is used, not start/end, so values are not mirrored for right-to-left layouts.
 */
private fun readPadding(view: View): Spacing =
    Spacing(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
