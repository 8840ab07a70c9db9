package unnamed

import android.view.View

internal data class ViewState(
        val paddings: Spacing = Spacing.EMPTY,
        val margins: Spacing = Spacing.EMPTY
) {

    /**
     * Captures the view's current padding and margins.
     */
    constructor(view: View) : this(getPadding(view), getMargins(view))
}
