/*
 * Decorates VodFormatProgramList items, display type 301 unless another is given, for the typed
 * adapter. Each view holder wraps a new RecyclerView plus the shared VodTypeHolder, and binding
 * passes the whole program list to the holder.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class VodProgramTypeAdapter(themedContext: Context, displayType: Int = 301, private val vodProgramTypeHolder: VodTypeHolder) : RecyclerViewTypedAdapter.ItemDecorator<VodFormatProgramList, VodProgramTypeViewHolder>(themedContext, displayType) {

    override fun createViewHolder(parent: ViewGroup): VodProgramTypeViewHolder {
        // The holder's view is a bare RecyclerView created in the parent's context, with no layout
        // inflated.
        return VodProgramTypeViewHolder(RecyclerView(parent.context), vodProgramTypeHolder)
    }

    override fun getItemClass(): Class<VodFormatProgramList> {
        return VodFormatProgramList::class.java
    }

    override fun bind(holder: VodProgramTypeViewHolder, item: VodFormatProgramList) {
        holder.bindPrograms(item)
    }
}
