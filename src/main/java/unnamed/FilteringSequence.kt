package unnamed

/**
 * A sequence that returns values from the underlying [sequence] that either match or do not match
 * the [predicate], depending on [sendWhen].
 *
 * @param sendWhen If `true`, values for which the predicate returns `true` are returned. Otherwise,
 *   values for which the predicate returns `false` are returned
 */
internal class FilteringSequence<T>(
    private val sequence: Sequence<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean
) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        // A matched item stays cached while the state is 1.
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextItem: T? = null

        // Consumes underlying items until one matches, and sets the state to 0 once they run out.
        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun next(): T {
            // next() works without a prior hasNext() call.
            if (nextState == -1)
                calcNext()

            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem
            // Clean next to avoid keeping reference on yielded instance
            nextItem = null

            // Reset so the following call fetches a new item. Repeated hasNext() calls do not
            // advance while the state is 1.
            nextState = -1
            // A nullable T that matched comes back as null.
            return result as T
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }
    }
}
