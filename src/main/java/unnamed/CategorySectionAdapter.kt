package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemCategory

/**
 * The header row of a section of the videos home: the category's title. A real category (id above
 * 0) opens its category screen on a click; the "our channels" header (id -1) opens nothing.
 */
class CategorySectionAdapter(themedContext: Context, viewType: Int = 503) :
    RecyclerViewTypedAdapter.ItemType<ItemCategory, CategorySectionAdapter.ViewHolder>(themedContext, viewType) {

    override fun getItemClass(): Class<ItemCategory> = ItemCategory::class.java

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.header_adapter_0170, parent, false))

    override fun bind(holder: ViewHolder, item: ItemCategory) {
        holder.title.text = item.title
        if (item.id > 0) {
            holder.more.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                it.context.startActivity(AppIntents.createIntent(it.context, item.id, item.title))
            }
        } else {
            holder.more.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val more: View = view.findViewById(R.id.more)
    }
}
