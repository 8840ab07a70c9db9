package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.init.NavigationCommon

/**
 * The drawer's group rows: a header with the group's label above its menu items (rows that are not
 * clickable). A group without a label shows no header text.
 */
class TypeDrawerGroupPresenter(themedContext: Context) :
    RecyclerViewTypedAdapter.ItemType<NavigationCommon.MenuGroup, TypeDrawerGroupPresenter.GroupViewHolder>(themedContext, R.layout.side_menu_group) {

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.label)
    }

    override fun getItemClass(): Class<NavigationCommon.MenuGroup> = NavigationCommon.MenuGroup::class.java

    override fun createViewHolder(parent: ViewGroup): GroupViewHolder =
        GroupViewHolder(inflater.inflate(R.layout.side_menu_group, parent, false))

    override fun bind(holder: GroupViewHolder, item: NavigationCommon.MenuGroup) {
        val label = item.Label
        holder.label.text = label
        holder.label.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
