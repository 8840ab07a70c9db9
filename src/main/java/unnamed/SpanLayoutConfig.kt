/*
 * Gives fixed span answers for a grid: every item reports span size 1 and span index 0. The
 * remaining constructor arguments are passed only to BaseSpanLayoutConfig.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class SpanLayoutConfig(
        context: Context,
        layoutManager: LinearLayoutManager,
        minSpan: Int,
        maxSpan: Int,
        spanOffset: Int,
        viewTypesIdException: Array<Int> = arrayOf(),
        fallbackSpan: Int = -1
) : BaseSpanLayoutConfig(context, minSpan, maxSpan, spanOffset, viewTypesIdException, fallbackSpan) {

    /**
     * Read once at construction, so a later change to the grid's spanCount isn't picked up; a
     * non-grid manager yields 1.
     */
    private val spanCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
    private val spanSize = 1

    override fun getSpanCount(): Int {
        return spanCount
    }

    override fun getSpanSize(): Int {
        return spanSize
    }

    override fun getSpanSizeForItem(parent: RecyclerView, view: View, position: Int): Int {
        return 1
    }

    override fun getSpanIndexForItem(parent: RecyclerView, view: View, position: Int): Int {
        return 0;
    }

}
