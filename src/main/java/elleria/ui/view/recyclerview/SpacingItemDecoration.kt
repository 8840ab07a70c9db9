package elleria.ui.view.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the same space around every item of a list or grid: on the left and right (HORIZONTAL), on
 * the top and bottom (VERTICAL), or on all four sides (BOTH). Two neighbours are thus two spacings
 * apart.
 */
class SpacingItemDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val orientation: Orientation = Orientation.BOTH
) : RecyclerView.ItemDecoration() {

    enum class Orientation { HORIZONTAL, VERTICAL, BOTH }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val horizontal = if (orientation != Orientation.VERTICAL) spacing else 0
        val vertical = if (orientation != Orientation.HORIZONTAL) spacing else 0
        outRect.set(horizontal, vertical, horizontal, vertical)
    }
}
