/*
 * Horizontal, black-backed RecyclerView sized from the full display width, snapping one item at a
 * time.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.view.recyclerview.SpacingItemDecoration

/**
 * A dedicated [RecyclerView] for displaying a snapping [RecyclerView.HORIZONTAL] list.
 */
class SnappingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RecyclerView(context, attrs, defStyleAttr) {
    init {
        setBackgroundColor(Color.BLACK)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // The aspect ratio is read as a float resource.
        val aspectRatio = TypedValue().also {
            resources.getValue(
                R.dimen.grid_card_aspect_ratio,
                it,
                true
            )
        }.float

        val width = resources.displayMetrics.widthPixels
        // On tablets, a fifth of the width pads each side. Example: width 1000, ratio 1.5 gives
        // padding 200 and height 400; on a phone, the height is 666 with no padding.
        val (padding, height) = if (ConnectivityUtils.isTablet(context)) {
            val horizontalPadding = width / 5
            horizontalPadding to (
                    (width - horizontalPadding * 2) / aspectRatio
                ).toInt()
        } else {
            0 to (width / aspectRatio).toInt()
        }

        layoutParams = ViewGroup.LayoutParams(width, height)
        setPadding(padding, 0, padding, 0)
        addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.grid_block_spacing)))
        // PagerSnapHelper makes a fling stop on a single item.
        PagerSnapHelper()
            .attachToRecyclerView(this)
    }
}
