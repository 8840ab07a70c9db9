/*
 * Draws a divider drawable under each visible RecyclerView child, inset on both sides by the
 * parent's padding plus a fixed extra padding, and skips children whose view type is excluded.
 * onDraw works out the shared left and right edges once, then hands each child to drawDivider,
 * which places the drawable just below the child's bottom margin.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalDividerDecoration(private val divider: Drawable, private val horizontalPadding: Int, vararg excludedViewTypes: Int) : RecyclerView.ItemDecoration() {
    private val excludedViewTypes: IntArray
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + horizontalPadding
        val right = parent.width - parent.paddingRight - horizontalPadding
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // When there are exclusions, a child without a containing view holder gets no divider;
            // when there are none, every child gets one.
            if (excludedViewTypes.isNotEmpty()) {
                val holder = parent.findContainingViewHolder(child)
                if (holder != null) {
                    val viewType = holder.itemViewType
                    if (!excludedViewTypes.contains(viewType)) {
                        drawDivider(c, child, left, right)
                    }
                }
            } else {
                drawDivider(c, child, left, right)
            }
        }
    }

    private fun drawDivider(canvas: Canvas, view: View, left: Int, right: Int) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        // The top edge is the child's bottom plus its bottom margin, and the height is the
        // drawable's intrinsic height; for example, bottom 200, margin 8 and height 2 give the
        // span 208 to 210.
        val top = view.bottom + params.bottomMargin
        val bottom = top + divider.intrinsicHeight
        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
    }

    init {
        this.excludedViewTypes = excludedViewTypes
    }
}
