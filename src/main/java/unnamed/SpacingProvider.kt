/*
 * Computes RecyclerView item offsets for lists and grids. Every side starts at spacing, and any
 * side found to lie on the outer edge of the list is replaced: top and bottom by edgeSpacing, left
 * and right by sideEdgeSpacing. The caller passes the position, span size, span index and item
 * count, while the provider supplies the span count, the orientation and each position's span
 * through getItemSpan. Orientation decides which test each side uses. Edges along the scroll
 * direction are found by summing item spans, and edges across it by the span index.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface SpacingProvider {

    val spanCount: Int

    val spacing: Int

    val edgeSpacing: Int

    val sideEdgeSpacing: Int

    val orientation: Int

    fun getItemSpan(recyclerView: RecyclerView, view: View, position: Int): Int

    fun getItemGroup(recyclerView: RecyclerView, view: View, position: Int): Int


    object SpacingHelper {

        @JvmStatic
        fun hasSpacing(provider: SpacingProvider): Boolean {
            // True when the three amounts add up to more than zero; for example, 0, 0 and 4 gives
            // true.
            return provider.spacing + provider.edgeSpacing + provider.sideEdgeSpacing > 0
        }

        // Sums the spans of the items from position back to the first one
        private fun isLeadingSpanEdge(
            provider: SpacingProvider,
            firstInGroup: Boolean,
            recyclerView: RecyclerView,
            view: View,
            position: Int
        ): Boolean {
            var span = 0
            if (firstInGroup) {
                var i = position
                while (i >= 0) {
                    span += provider.getItemSpan(recyclerView, view, i)
                    i--
                }
            }
            // True only when every span up to this item fits in the first row; for example, with
            // spanCount 3 and spans 2, 1, 1, position 2 fails because 4 exceeds 3.
            return firstInGroup && span <= provider.spanCount
        }

        // Sums the spans of the items from position to the last one
        private fun fitsSpanRange(
            provider: SpacingProvider,
            lastInGroup: Boolean,
            recyclerView: RecyclerView,
            view: View,
            itemCount: Int,
            position: Int,
            spanIndex: Int
        ): Boolean {
            var span = 0
            if (lastInGroup) {
                for (i in position until itemCount) {
                    span += provider.getItemSpan(recyclerView, view, i)
                }
            }
            // True when the spans left in the list fit in the room after spanIndex; for example,
            // spanCount 3, spanIndex 1 and one remaining item of span 1 gives 1 <= 2.
            return lastInGroup && span <= provider.spanCount - spanIndex
        }

        @JvmStatic
        fun getItemOffsets(
            provider: SpacingProvider,
            outRect: Rect,
            parent: RecyclerView,
            view: View,
            itemCount: Int,
            position: Int,
            spanSize: Int,
            spanIndex: Int
        ) {

            // Each following check overrides a different side, so their order does not matter.
            outRect.top = provider.spacing
            outRect.bottom = provider.spacing
            outRect.left = provider.spacing
            outRect.right = provider.spacing


            if (isTopEdge(provider, parent, view, itemCount, position, spanSize, spanIndex)) {
                outRect.top = provider.edgeSpacing
            }

            if (isFirstColumnEdge(provider, parent, view, itemCount, position, spanSize, spanIndex)) {
                outRect.left = provider.sideEdgeSpacing
            }

            if (isLastColumnEdge(provider, parent, view, itemCount, position, spanSize, spanIndex)) {
                outRect.right = provider.sideEdgeSpacing
            }

            if (isBottomEdge(provider, parent, view, itemCount, position, spanSize, spanIndex)) {
                outRect.bottom = provider.edgeSpacing
            }
        }

        private fun isTopEdge(
            provider: SpacingProvider,
            recyclerView: RecyclerView,
            view: View,
            itemCount: Int,
            position: Int,
            spanSize: Int,
            spanIndex: Int
        ): Boolean {


            // In vertical lists the first row is the top edge, and position 0 is always on it.
            return if (provider.orientation == LinearLayoutManager.VERTICAL) {
                position == 0 || isLeadingSpanEdge(
                    provider,
                    position < provider.spanCount,
                    recyclerView,
                    view,
                    position
                )
            } else {
                // In horizontal lists the spans are stacked from top to bottom, so span index 0
                // touches the top.
                spanIndex == 0
            }
        }

        private fun isFirstColumnEdge(
            provider: SpacingProvider,
            recyclerView: RecyclerView,
            view: View,
            itemCount: Int,
            position: Int,
            spanSize: Int,
            spanIndex: Int
        ): Boolean {


            return if (provider.orientation == LinearLayoutManager.VERTICAL) {
                spanIndex == 0
            } else {
                position == 0 || isLeadingSpanEdge(
                    provider,
                    position < provider.spanCount,
                    recyclerView,
                    view,
                    position
                )
            }
        }

        private fun isLastColumnEdge(
            provider: SpacingProvider,
            recyclerView: RecyclerView,
            view: View,
            itemCount: Int,
            position: Int,
            spanSize: Int,
            spanIndex: Int
        ): Boolean {


            return if (provider.orientation == LinearLayoutManager.VERTICAL) {
                // True when the item's spans end at the last column; for example, spanIndex 1 plus
                // spanSize 1 equals spanCount 2.
                spanIndex + spanSize == provider.spanCount
            } else {
                // Only items among the last spanCount positions are candidates, and their
                // remaining spans must then fit in the current line.
                fitsSpanRange(
                    provider,
                    position >= itemCount - provider.spanCount,
                    recyclerView,
                    view,
                    itemCount,
                    position,
                    spanIndex
                )
            }
        }

        private fun isBottomEdge(
            provider: SpacingProvider,
            recyclerView: RecyclerView,
            view: View,
            itemCount: Int,
            position: Int,
            spanSize: Int,
            spanIndex: Int
        ): Boolean {


            return if (provider.orientation == LinearLayoutManager.VERTICAL) {
                // Uses the same end test as the right edge in horizontal mode, here marking the
                // last row.
                fitsSpanRange(
                    provider,
                    position >= itemCount - provider.spanCount,
                    recyclerView,
                    view,
                    itemCount,
                    position,
                    spanIndex
                )
            } else {
                spanIndex + spanSize == provider.spanCount
            }
        }
    }


}
