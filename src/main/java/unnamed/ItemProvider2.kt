/*
 * Contract for accepting a name and tree context, and fetching items.
 */
package unnamed

interface ItemProvider2 {
    fun accepts(fqName: ff1, treeContext: TreeContext): Boolean
    fun getItem(psiClass: x20): s20
    fun getItems(fqName: ff1): Collection<s20>
}
