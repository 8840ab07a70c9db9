/*
 * Binds a video category header row by showing its title and, unless the title equals one fixed
 * string resource, showing a see-all label and making the whole row report clicks to the optional
 * listener.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper

class VideoCategoryHeaderViewHolder(
    view: View,
    val listener: BaseRecyclerAdapter.OnItemClickListener<VideoCategoriesWrapper.ItemCategory>?
) : RecyclerView.ViewHolder(view), BaseRecyclerAdapter.Recyclable {

    private val title: TextView = view.findViewById(R.id.title)

    private val seeAll: TextView = view.findViewById(R.id.see_all)

    fun bind(header: VideoCategoriesWrapper.ItemCategory) {
        title.text = header.title
        // A matching header hides see-all but sets no click handler, so a handler from an earlier
        // bind stays unless onRecycled ran first.
        if (header.title == itemView.context.getString(2131953209)) {
            ViewUtils.hide(seeAll)
        } else {
            ViewUtils.show(seeAll)
            itemView.setOnClickListener {
                listener?.onItemClick(header, null)
            }
        }
    }

    /**
     * Clears the row click handler so it no longer reports the header it was last bound to.
     */
    override fun onRecycled() {
        itemView.setOnClickListener(null)
    }
}
