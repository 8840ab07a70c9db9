/*
 * Adapter item type, view type 401 by default, that binds a ListItem to a ProgramsViewHolder built
 * around a new RecyclerView.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RecyclerDelegate(themedContext: Context, viewType: Int = 401) :
    RecyclerViewTypedAdapter.ItemType<ListItem, ProgramsViewHolder>(themedContext, viewType) {

    override fun bindViewHolder(holder: ProgramsViewHolder, item: ListItem) {
        holder.bindPrograms(item)
    }

    override fun createViewHolder(parent: ViewGroup): ProgramsViewHolder {
        // Builds the view from the inherited inflater's context, not from the parent's context.
        val programsView = RecyclerView(inflater.getContext())
        return ProgramsViewHolder(programsView)
    }

    override fun getItemClass(): Class<ListItem> = ListItem::class.java

}
