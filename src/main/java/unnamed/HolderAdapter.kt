/*
 * Item type that binds ItemCategoryList items: each view holder wraps a new RecyclerView made from
 * the parent's context, and bind passes the item to the holder's bindCategories.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Renders an [ItemCategoryList] item in the list adapter.
 */
class HolderAdapter(
    themedContext: Context,
    viewType: Int = 502
) : RecyclerViewTypedAdapter.ItemType<ItemCategoryList, VideosCategoryViewHolder>(themedContext, viewType) {

    /**
     * Created once per item type and handed to every view holder, so all holders share it.
     */
    private val videoCategoryAdapter: VideoCategoryAdapter = VideoCategoryAdapter(themedContext)
    override fun createViewHolder(parent: ViewGroup): VideosCategoryViewHolder {
        return VideosCategoryViewHolder(RecyclerView(parent.context), videoCategoryAdapter)
    }

    override fun getItemClass(): Class<ItemCategoryList> = ItemCategoryList::class.java

    override fun bind(viewHolder: VideosCategoryViewHolder, item: ItemCategoryList) {
        viewHolder.bindCategories(item)
    }

}
