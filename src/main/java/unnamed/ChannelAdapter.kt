package unnamed

import elleria.library.base.DefaultAdapterRecycler
import elleria.library.model.gson.channel.ChannelLite

internal class ChannelAdapter(vararg typesViewHolder: RecyclerViewTypedAdapter.ItemType<*, *>?) : DefaultAdapterRecycler<ChannelLite>(*typesViewHolder) {
    /**
     * The stable id is the channel id. Items of any other type get -1.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        if (item is ChannelLite) {
            return item.id.toLong()
        }
        return -1
    }
}
