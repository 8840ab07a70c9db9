package com.torvito.android.ui.view

import android.content.Context
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose number of columns follows the list's width: as many columns of the item width
 * [itemWidthRes] as fit, one at least.
 */
class AutoAdjustGridLayoutManager(context: Context, @DimenRes itemWidthRes: Int) : GridLayoutManager(context, 1) {

    private val itemWidth = context.resources.getDimensionPixelSize(itemWidthRes)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val space = width - paddingLeft - paddingRight
        if (space > 0 && itemWidth > 0) {
            spanCount = maxOf(1, space / itemWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
