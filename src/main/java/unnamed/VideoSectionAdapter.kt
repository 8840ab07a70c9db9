package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.view.recyclerview.SpacingItemDecoration

/**
 * The videos of one category on the videos home ([VideoList], under its CategorySectionAdapter
 * header): a horizontal strip of video cards (CategoryVideoAdapter, whose click opens the player
 * from the "video" section).
 */
class VideoSectionAdapter(themedContext: Context, viewType: Int = 504) :
    RecyclerViewTypedAdapter.ItemType<VideoList, VideoSectionAdapter.ViewHolder>(themedContext, viewType) {

    /** One card type, shared by every row. */
    private val cards = CategoryVideoAdapter(themedContext)

    override fun getItemClass(): Class<VideoList> = VideoList::class.java

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val list = RecyclerView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            val spacing = resources.getDimensionPixelSize(R.dimen.grid_block_spacing)
            addItemDecoration(SpacingItemDecoration(spacing))
            clipToPadding = false
            setPadding(spacing * 2, 0, spacing * 2, 0)
        }
        return ViewHolder(list)
    }

    override fun bind(holder: ViewHolder, item: VideoList) {
        (holder.itemView as RecyclerView).adapter = RecyclerViewTypedAdapter(cards).apply { setItems(item as List<Any>) }
    }

    class ViewHolder(view: RecyclerView) : RecyclerView.ViewHolder(view)
}
