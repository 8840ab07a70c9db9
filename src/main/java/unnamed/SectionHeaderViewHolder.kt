package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A section header row of the replay home (HeaderAdapter names it HeaderViewHolder): the title,
 * and for a section with a list of its own (id above 0) "see all", which opens it through the
 * shared listener. The channels header (-1) opens nothing.
 */
class SectionHeaderViewHolder(
    view: View,
    private val listener: RecyclerViewTypedAdapter.OnItemClickListener<SectionHeader>
) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    private val titleView: TextView = view.findViewById(R.id.title)
    private val moreView: View? = view.findViewById(R.id.more)

    fun bind(header: SectionHeader) {
        titleView.text = header.title()
        if (header.section() > 0) {
            moreView?.visibility = View.VISIBLE
            itemView.setOnClickListener { listener.onItemClick(header, it) }
        } else {
            moreView?.visibility = View.GONE
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }
    }

    override fun recycle() {
        itemView.setOnClickListener(null)
    }
}
