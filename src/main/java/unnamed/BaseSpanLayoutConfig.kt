package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the items of a list or grid by their place in a row: [edgeMarginRes] (a dimension)
 * at the outer sides of the first and last span, [gutterRes] between two neighbours of a row (each
 * takes half) and under each row. The subclass says how many spans a row has and where an item
 * sits ([getSpanIndexForItem], [getSpanSizeForItem]). Items whose view type is in
 * [viewTypesIdException] get no spacing. [spanOffsetRes] is the dimension of an item's own
 * offset from its span (kept for the callers that give it; 0 for none). [fallbackSpan] is the
 * span count used when the subclass answers none (a count below 1).
 */
abstract class BaseSpanLayoutConfig(
    context: Context,
    edgeMarginRes: Int,
    gutterRes: Int,
    spanOffsetRes: Int,
    private val viewTypesIdException: Array<Int> = arrayOf(),
    private val fallbackSpan: Int = -1
) : RecyclerView.ItemDecoration() {

    protected val edgeMargin: Int = dimension(context, edgeMarginRes)
    protected val gutter: Int = dimension(context, gutterRes)
    protected val spanOffset: Int = dimension(context, spanOffsetRes)

    abstract fun getSpanCount(): Int

    abstract fun getSpanSize(): Int

    abstract fun getSpanSizeForItem(parent: RecyclerView, view: View, position: Int): Int

    abstract fun getSpanIndexForItem(parent: RecyclerView, view: View, position: Int): Int

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val viewType = parent.adapter?.getItemViewType(position)
        if (viewType != null && viewType in viewTypesIdException) return

        val spanCount = getSpanCount().takeIf { it > 0 } ?: fallbackSpan.takeIf { it > 0 } ?: 1
        val spanIndex = getSpanIndexForItem(parent, view, position)
        val spanSize = getSpanSizeForItem(parent, view, position).coerceAtLeast(1)

        // The first span gets the outer margin on its start side, the last one on its end side;
        // inside the row, each neighbour takes half of the gutter.
        outRect.left = if (spanIndex == 0) edgeMargin else gutter / 2
        outRect.right = if (spanIndex + spanSize >= spanCount) edgeMargin else gutter / 2
        outRect.bottom = gutter
    }

    private companion object {
        fun dimension(context: Context, res: Int): Int =
            if (res != 0) context.resources.getDimensionPixelSize(res) else 0
    }
}
