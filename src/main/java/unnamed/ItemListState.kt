/*
 * Describes an entry list with a scope and filter; the default emptiness check tests whether
 * itemList has no entries.
 */
package unnamed

interface ItemListState : ItemListBase {
    fun getScope(): ModuleDescriptor

    fun getFilter(): FqName

    val isEmpty: Boolean
    val memberScope: MemberScope3
    val itemList: List<ItemEntry>

    object ItemListDefaults {
        @JvmStatic
        fun isEmptyDefault(state: ItemListState): Boolean {
            return state.itemList.isEmpty()
        }
    }
}
