/*
 * Builds an item buffer: a BoundedQueue for a positive capacity, an UnboundedQueue for zero or
 * negative capacity.
 */
@file:JvmName("BufferFactory")

package unnamed

private fun <T> createBuffer(capacity: Int): ItemBuffer<T> {
    return if (capacity > 0) {
        BoundedQueue(capacity)
    } else {
        UnboundedQueue()
    }
}

fun <T> newBuffer(capacity: Int): ItemBuffer<T>{
    return createBuffer(capacity)
}
