/*
 * Typed RecyclerView adapter that gives menu items an id from their Id's hash code; all other
 * items use the base adapter's id.
 */
package unnamed

import elleria.library.model.init.NavigationCommon

class NavigationMenuAdapter(vararg typesViewHolder: RecyclerViewTypedAdapter.ItemType<*, *>) : RecyclerViewTypedAdapter(*typesViewHolder) {
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        if (item is NavigationCommon.MenuItem) {
            return item.Id.hashCode().toLong()
        }
        return super.getItemId(position)
    }
}
