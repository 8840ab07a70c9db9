/*
 * Combines two collections, returning one input as is when the other is empty.
 */
package unnamed

fun merge(first: ContentCollection, second: ContentCollection): ContentCollection =
    when {
        first.isEmpty() -> second
        second.isEmpty() -> first
        else -> CombinedCollection(first, second)
    }
