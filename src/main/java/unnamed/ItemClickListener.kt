package unnamed

/**
 * Click on an item of a list: the item and the clicked view (or other data the adapter gives).
 */
fun interface ItemClickListener<T> {
    fun onItemClick(item: T, data: Any?)

    companion object Factory {
        fun <T> create(block: (T, Any?) -> kotlin.Unit): ItemClickListener<T> =
            ItemClickListener { item, data -> block(item, data) }
    }
}
