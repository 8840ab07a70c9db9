/*
 * Applies window insets to views and to an insets builder, steered by a FlagSet whose four masks
 * correspond to the left, top, right and bottom sides. applyMargins and applyPadding set each side
 * to its Spacing value plus that side's insets for the mask's types, or keep the current value
 * when the mask is zero. addInsetsToBuilder passes one type's insets to the builder, zeroing each
 * side whose mask includes that type. The public inline functions forward to these @PublishedApi
 * internals so they can be inlined outside the module.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

@PublishedApi
internal fun addInsetsToBuilder(
    builder: WindowInsetsCompat.Builder,
    type: Int,
    insets: WindowInsetsCompat,
    flags: FlagSet
): WindowInsetsCompat.Builder = builder.apply {
    // Runs only when every bit of type is in combinedMask; e.g. with combinedMask 0b0011, type
    // 0b0010 passes and type 0b0100 is skipped.
    if (flags.combinedMask and type == type) {
        val value = insets.getInsets(type)
        // Empty insets are not written, leaving the builder's existing value for this type.
        if (value == Insets.NONE) return@apply
        b(
            type,
            Insets.of(
                //neutralize the insets according flags
                if (flags.mask0 and type != 0) 0 else value.left,
                if (flags.mask1 and type != 0) 0 else value.top,
                if (flags.mask2 and type != 0) 0 else value.right,
                if (flags.mask3 and type != 0) 0 else value.bottom
            )
        )
    }
}

@PublishedApi
internal fun View.applyMargins(
    windowInsets: WindowInsetsCompat,
    flags: FlagSet,
    dimen: Spacing
) {
    // An empty FlagSet returns before the LayoutParams check, so views without margin params do
    // not throw then.
    if (flags.isEmpty) return
    val lp = layoutParams
    require(lp is ViewGroup.MarginLayoutParams) {
        "Margin window insets handling requested but View's LayoutParams do not extend MarginLayoutParams"
    }

    // Each side is computed on its own; e.g. dimen.left 8 with a 24px left inset for mask0 gives a
    // left margin of 32, while a zero mask keeps the current margin.
    val left = if (flags.mask0 != 0) {
        dimen.left + windowInsets.getInsets(flags.mask0).left
    } else {
        lp.leftMargin
    }
    val top = if (flags.mask1 != 0) {
        dimen.top + windowInsets.getInsets(flags.mask1).top
    } else {
        lp.topMargin
    }
    val right = if (flags.mask2 != 0) {
        dimen.right + windowInsets.getInsets(flags.mask2).right
    } else {
        lp.rightMargin
    }
    val bottom = if (flags.mask3 != 0) {
        dimen.bottom + windowInsets.getInsets(flags.mask3).bottom
    } else {
        lp.bottomMargin
    }

    // layoutParams is reassigned only when updateMargins returns true.
    if (updateMargins(
            lp, left = left, top = top,
            right = right, bottom = bottom
        )
    ) {
        layoutParams = lp
        // Below API 26 the parent is asked for a new layout pass as well
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            parent.requestLayout()
        }
    }
}

@PublishedApi
internal inline fun View.applyPadding(windowInsets: WindowInsetsCompat, flags: FlagSet, dimen: Spacing) {
    // Same per-side rule as applyMargins, applied to padding, so no LayoutParams check is needed;
    // sides with a zero mask pass their current padding back to setPadding.
    if (flags.isEmpty) return
    setPadding(
        if (flags.mask0 != 0) {
            dimen.left + windowInsets.getInsets(flags.mask0).left
        } else {
            paddingLeft
        },
        if (flags.mask1 != 0) {
            dimen.top + windowInsets.getInsets(flags.mask1).top
        } else {
            paddingTop
        },
        if (flags.mask2 != 0) {
            dimen.right + windowInsets.getInsets(flags.mask2).right
        } else {
            paddingRight
        },
        if (flags.mask3 != 0) {
            dimen.bottom + windowInsets.getInsets(flags.mask3).bottom
        } else {
            paddingBottom
        }
    )
}

/**
 * Public wrapper that forwards to addInsetsToBuilder with this builder.
 */
inline fun WindowInsetsCompat.Builder.addInsets(
    insetsType: Int,
    windowInsets: WindowInsetsCompat,
    flags: FlagSet
): WindowInsetsCompat.Builder = addInsetsToBuilder(this, insetsType, windowInsets, flags)

inline fun View.applyMarginInsets(
    windowInsets: WindowInsetsCompat,
    flagSet: FlagSet,
    dimen: Spacing
) {
    applyMargins(windowInsets, flagSet, dimen)
}

inline fun View.applyPaddingInsets(
    windowInsets: WindowInsetsCompat,
    flagSet: FlagSet,
    dimen: Spacing
) {
    applyPadding(windowInsets, flagSet, dimen)
}
