/*
 * loadItems returns list items for an FqName, and filterItems returns the FqNames selected by a
 * TreeContext-receiver predicate.
 */
package unnamed

interface ItemRepository {

    fun loadItems(fqName: FqName): List<ListItemBase>
    fun filterItems(fqName: FqName, action: TreeContext.() -> Boolean): Collection<FqName>

}
