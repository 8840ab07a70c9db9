package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.RecyclerViewTypedAdapter.ItemType

/**
 * The section titles of a typed list (the watchlist's "reminders" and "upcoming programs"): a
 * String item is shown as a header row.
 */
class HeaderSection(themedContext: Context, viewType: Int = 700) : ItemType<String, HeaderSection.HeaderViewHolder>(themedContext, viewType) {

    override fun getItemClass(): Class<String> = String::class.java

    override fun createViewHolder(parent: ViewGroup): HeaderViewHolder =
        HeaderViewHolder(inflater.inflate(R.layout.li_section_header, parent, false))

    override fun bind(holder: HeaderViewHolder, item: String) {
        holder.title.text = item
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
