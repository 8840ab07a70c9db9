/*
 * Binds a list of programs into a horizontal RecyclerView held as the item view.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.view.recyclerview.SpacingItemDecoration

class VodProgramTypeViewHolder(view: View, private val vodProgramTypeHolder: VodProgramAdapter) : RecyclerView.ViewHolder(view),
    RecyclerViewTypedAdapter.ViewHolderBinder {

    /**
     * Implémentation de l'interface {@link RecyclerViewTypedAdapter.ViewHolderBinder}
     */
    override fun unbind() {
        itemView.setOnClickListener(null)
    }

    fun bindPrograms(programs: VodFormatProgramList) {
        val item = itemView
        if (item is RecyclerView) {
            val adapter = RecyclerViewTypedAdapter(vodProgramTypeHolder)
            adapter.setItems(programs as List<Any>)
            item.adapter = adapter
            item.layoutManager = LinearLayoutManager(item.getContext(), LinearLayoutManager.HORIZONTAL, false)
            // Dropping the old decoration keeps spacing from stacking up when a holder is rebound.
            if (item.itemDecorationCount > 0) {
                item.removeItemDecorationAt(0)
            }
            item.addItemDecoration(SpacingItemDecoration(item.resources.getDimensionPixelSize(2131165440)))
        }
    }

}
