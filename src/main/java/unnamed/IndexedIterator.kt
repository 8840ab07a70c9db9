/*
 * Wraps an iterator and pairs each element with its zero-based position; it throws once the count
 * overflows Int.
 */
package unnamed

internal class IndexedIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedPage<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): IndexedPage<T> {
        val index = index++
        if (index < 0) throwCountOverflow()
        return IndexedPage(index, iterator.next())
    }
}
