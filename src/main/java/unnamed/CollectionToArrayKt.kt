/*
 * Copies a collection's elements into arrays while tolerating a reported size that differs from
 * what the iterator actually yields. Both functions size the array from size(), grow it by about
 * half when more elements turn up, and trim it when fewer arrive.
 */
package unnamed

private val EMPTY_ARRAY = emptyArray<Any?>()

// Upper bound used when the array has to grow past the reported size
private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    // Every empty result shares this one array, which is never written to.
    if (size == 0) return EMPTY_ARRAY
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext())
                return result
            // more elements than reported: enlarge by about half
            var newSize = i * 3 + 1 ushr 1
            // A newSize no larger than i means i * 3 + 1 overflowed Int (for i = 4 it gives 13
            // ushr 1 = 6), so growth is capped at MAX_ARRAY_SIZE.
            if (newSize <= i) {
                if (i >= MAX_ARRAY_SIZE)
                    throw OutOfMemoryError()
                newSize = MAX_ARRAY_SIZE
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext())
            // Fewer elements than reported: keep only the i filled slots.
            return result.copyOf(i)
    }
}

fun Collection<*>.copyToArray(array: Array<Any?>): Array<Any?> {
    var result = array
    val size = size
    if (size == 0) {
        // A null at index 0 of a non-empty destination marks that zero elements were written.
        if (result.isNotEmpty())
            result[0] = null
        return result
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (result.isNotEmpty())
            result[0] = null
        return result
    }
    if (size > result.size) {
        // The destination is too small, so a new array with the same component type and the
        // reported size replaces it.
        result = java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext())
                return result
            // more elements than reported: enlarge by about half
            var newSize = i * 3 + 1 ushr 1
            if (newSize <= i) {
                if (i >= MAX_ARRAY_SIZE)
                    throw OutOfMemoryError()
                newSize = MAX_ARRAY_SIZE
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // When the caller's own array was filled, a null after the last element marks the end
            // instead of returning a trimmed copy.
            if (result === array) {
                array[i] = null
                return array
            }
            return result.copyOf(i)
        }
    }
}
