/*
 * Collects pending entries; emptiness is derived only from what getItems returns.
 */
package unnamed

interface ItemBuffer<T> {

    fun add(item: ItemStore.Buffer.Pending.Entry<T>)
    fun getItems(): Collection<ItemStore.Buffer.Pending.Entry<T>>

    fun isEmpty(): Boolean {
        return getItems().isEmpty()
    }
}
