package unnamed

/**
 * A sequence that returns elements from the underlying [sequence] as long as the
 * [predicate] returns `true` for them, and stops at the first element for which
 * it returns `false`.
 */
class TakeWhileSequence<T>(
        private val sequence: Sequence<T>,
        private val predicate: (T) -> Boolean) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        val iterator = sequence.iterator()
        // -1 means not yet computed, 0 means finished, and 1 means nextItem holds the next
        // element.
        var nextState: Int = -1
        var nextItem: T? = null

        private fun calcNext() {
            // After the first element fails the predicate, the state stays 0 and iteration ends
            // for good, even if later elements would pass.
            if (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate.invoke(item)) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun next(): T {
            if (nextState == -1)
                calcNext()

            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem
            // Cleared so the returned element is not retained by the iterator.
            nextItem = null
            nextState = -1
            // The cast is needed because T may itself be nullable, so a null result can be valid.
            @Suppress("UNCHECKED_CAST")
            return result as T
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }
    }
}
