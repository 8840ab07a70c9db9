/*
 * Treats two content items as equal when TypeComparator deems them equivalent VIDEO items.
 */
package unnamed

object VideoItemComparator {

    fun areItemsEqual(oldItem: ContentType, newItem: ContentType) =
        TypeComparator.isEquivalent(ContentKind.VIDEO, oldItem, newItem)
}
