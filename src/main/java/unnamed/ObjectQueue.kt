package unnamed

class ObjectQueue<T : Any> {

    /**
     * Size must stay a power of two, because indices wrap by masking with size - 1.
     */
    private var elements = arrayOfNulls<Any>(16)

    // index which next item should be taken from i.e. head of queue
    private var head = 0

    // index at which next item should be inserted i.e. tail of queue
    private var tail = 0

    private fun ensureCapacity() {
        val oldBuffer = elements
        val oldSize = oldBuffer.size
        // Doubles the buffer. With 16 slots and head 5, slots 5..15 move to 0..10 and 0..4 move to
        // 11..15, and tail becomes 16.
        val newBuffer = arrayOfNulls<Any>(oldSize shl 1)
        oldBuffer.copyInto(newBuffer, startIndex = head)
        val numEnd = elements.size - head
        elements.copyInto(newBuffer, numEnd, endIndex = head)
        elements = newBuffer
        head = 0
        tail = oldSize
    }

    fun addLast(element: T) {
        elements[tail] = element
        tail = ((tail + 1) and (elements.size - 1))
        // Equal indices also mean empty, so this is grown at once to keep full distinguishable.
        if (tail == head) {
            ensureCapacity()
        }
    }

    fun isEmpty(): Boolean = head == tail

    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val buffer = elements
        val result = buffer[head]
        buffer[head] = null
        head = ((head + 1) and (buffer.size - 1))
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
