package unnamed

import elleria.library.base.DefaultAdapterRecycler
import elleria.library.model.gson.channel.ChannelLite

/**
 * The custom guide's channel lists. Besides item types, a LongArray among the arguments gives the
 * ids of channels shown disabled (the channel search: channels already in the guide).
 */
internal class ChannelAdapter(vararg typesViewHolder: Any?) : DefaultAdapterRecycler<ChannelLite>(*typesViewHolder) {
    private val disabledIds: LongArray = typesViewHolder.filterIsInstance<LongArray>().firstOrNull() ?: LongArray(0)

    override fun isItemEnabled(position: Int): Boolean = getItemId(position) !in disabledIds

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
