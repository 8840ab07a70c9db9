package unnamed

/**
 * Adapter that uses the ids of [ChannelGroup] items as item ids.
 */
class MultiTypeAdapter(vararg typesViewHolder: RecyclerViewTypedAdapter.ItemType<*, *>) : RecyclerViewTypedAdapter(*typesViewHolder) {

    override fun getItemId(position: Int): Long {
        // ChannelGroup rows use their own id; other items fall back to the base adapter's id.
        return when (val item = getItem(position)) {
            is ChannelGroup -> item.id.toLong()
            else -> super.getItemId(position)
        }
    }

}
