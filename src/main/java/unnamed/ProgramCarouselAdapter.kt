/*
 * Registers VodProviderLiteList items with a typed adapter. Each view holder wraps a newly built
 * RecyclerView and hands binding to it.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ProgramCarouselAdapter(
        themedContext: Context,
        type: Int = 404
) : RecyclerViewTypedAdapter.ItemType<VodProviderLiteList, ReplayChannelTypeViewHolder>(themedContext, type) {

    /**
     * Built once per carousel adapter and passed to every view holder it creates, so all rows
     * share this one delegate.
     */
    private val delegateAdapter = VodProviderAdapter(themedContext)

    override fun getItemClass(): Class<VodProviderLiteList> {
        return VodProviderLiteList::class.java
    }

    override fun bind(holder: ReplayChannelTypeViewHolder, item: VodProviderLiteList) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ReplayChannelTypeViewHolder {
        // The RecyclerView is created in code from the inflater's context rather than inflated
        // from a layout.
        return ReplayChannelTypeViewHolder(RecyclerView(inflater.context), delegateAdapter)
    }
}
