package unnamed

import android.view.View

/**
 * A view's paddings and margins as they were (ViewSpacing's getPadding and getMargins), which
 * window insets are added to.
 */
internal data class ViewSpacingState(
        val paddings: Spacing = Spacing.EMPTY,
        val margins: Spacing = Spacing.EMPTY
) {

    /**
     * Captures the view's current padding and margins.
     */
    constructor(view: View) : this(getPadding(view), getMargins(view))
}
