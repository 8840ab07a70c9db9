/*
 * Set operators that return new LinkedHashSet results, so the receiver's iteration order is kept
 * and added elements follow it.
 */
package unnamed

public operator fun <T> Set<T>.minus(elements: Iterable<T>): Set<T> {
    val thisCollect: Collection<T> = elements.toLookupCollection(this)
    // With nothing to remove, a read-only form of the receiver is returned unchanged.
    if (thisCollect.isEmpty()) {
        return this.toReadOnlySet()
    }
    if (thisCollect is Set<T>) {
        return this.filterNotTo(LinkedHashSet<T>()) { it in thisCollect }
    }
    val result = LinkedHashSet<T>(this)
    result.removeAll(thisCollect)
    return result
}
public operator fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> {
    val result = LinkedHashSet<T>(MapUtils.mapCapacity(elements.sizeOrNull()?.let { this.size + it } ?: this.size * 2))
    result.addAll(this)
    result.addAllFrom(elements)
    return result
}
public operator fun <T> Set<T>.plus(element: T): Set<T> {
    val result = LinkedHashSet<T>(MapUtils.mapCapacity(size + 1))
    result.addAll(this)
    result.add(element)
    return result
}
