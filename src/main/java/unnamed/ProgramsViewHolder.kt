/*
 * Shows a horizontal row of replay program cards. Construction builds one ReplayProgramAdapter
 * with fixed card dimensions and a tinted fallback image. bindPrograms wraps it in a fresh typed
 * adapter and configures the item view, but only when that view is a RecyclerView. recycle clears
 * the click listener.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.view.recyclerview.SpacingItemDecoration

class ProgramsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RecyclerViewTypedAdapter.Recyclable {

    private val adapter: ReplayProgramAdapter

    init {
        val context = itemView.context

        val size = CardConfigs.resolveImageSize(context.resources, "medium")

        val options = PicassoLoader.newOptions()
        options.width = context.resources.getDimensionPixelSize(R.dimen.replay_card_width)
        options.height = context.resources.getDimensionPixelSize(R.dimen.replay_card_height)
        // Tablets use a separate unavailable drawable. The error image is tinted and sized to the
        // card's width and height.
        val resId = if (ConnectivityUtils.isTablet(context)) R.drawable.bg_replay_unavailable_tablet else R.drawable.bg_replay_unavailable
        options.error = DrawableFactory.createTintedDrawable(context, options.width, options.height, resId)

        adapter = ReplayProgramAdapter(
                themedContext = itemView.context,
                itemLayout = R.layout.item_content_card,
                sizeName = size,
                imageOptions = options
        )
    }

    fun bindPrograms(programs: ListItem) {
        // For any other item view type, binding does nothing.
        if (itemView is RecyclerView) {
            val view: RecyclerView = itemView as RecyclerView
            view.setAdapter(RecyclerViewTypedAdapter(adapter).apply { setItems(programs as List<Any>) })
            // Disabling clipToPadding with content_margin padding on both sides lets cards scroll
            // through the side margins instead of being cut at them.
            view.clipToPadding = false
            view.setPadding(
                    view.resources.getDimension(R.dimen.content_margin).toInt(),
                    0,
                    view.resources.getDimension(R.dimen.content_margin).toInt(),
                    0
            )
            view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            // Each bind adds a spacing decoration, so the first one is removed beforehand to stop
            // spacing from growing on rebinds.
            if (view.itemDecorationCount > 0) {
                view.removeItemDecorationAt(0)
            }
            view.addItemDecoration(SpacingItemDecoration(view.resources.getDimensionPixelSize(R.dimen.divider_horizontal_margin)))
        }
    }

    override fun recycle() {
        itemView.setOnClickListener(null)
    }
}
