/*
 * Typed RecyclerView adapter whose item ids come from each item's hash code.
 */
package unnamed

class PresenterAdapter(vararg presenter: RecyclerViewTypedAdapter.ItemDecorator<*, *>?) : RecyclerViewTypedAdapter(*presenter) {
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }
}
