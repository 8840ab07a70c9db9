/*
 * Binds a row whose root view, when it is a SnappingRecyclerView, lists programs through a fresh
 * typed adapter built on the shared presenter.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VideoTypeViewHolder(view: View, private val videoTypePresenter: CategoryVideoAdapter)
    : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    fun bindPrograms(programs: ProgramList) {
        val itemView = itemView
        // With any other root view type, binding does nothing.
        if (itemView is SnappingRecyclerView) {
            val view = itemView
            val adapter = RecyclerViewTypedAdapter(videoTypePresenter)
            adapter.setItems(programs as List<Any>)
            view.adapter = adapter
        }
    }

    override fun recycle() {
        // Clears the click listener so a recycled holder keeps no stale handler.
        itemView.setOnClickListener(null)
    }
}
