/*
 * Binds a category list into a row whose item view is itself a horizontal RecyclerView, with side
 * padding and fixed spacing between items.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.view.recyclerview.SpacingItemDecoration

class VideosCategoryViewHolder(view : View, private val videosCategoryTypePresenter: VideoCategoryAdapter) : RecyclerView.ViewHolder(view),RecyclerViewTypedAdapter.ViewHolderBinder {

    fun bindCategories(categories: ItemCategoryList){
        (itemView as? RecyclerView)?.apply {
            adapter = RecyclerViewTypedAdapter(videosCategoryTypePresenter).apply {
                items = categories
            }
            // Turning off clipping lets items scroll into the side padding.
            clipToPadding = false
            setPadding(resources.getDimension(R.dimen.horizontal_margin).toInt(),0,resources.getDimension(R.dimen.horizontal_margin).toInt(),0)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Removing the first existing decoration before adding a new one stops spacing from
            // piling up each time the holder is rebound.
            if (itemDecorationCount>0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(2131165440)))
        }
    }

    override fun unbind() {
        itemView.setOnClickListener(null)
    }
}
