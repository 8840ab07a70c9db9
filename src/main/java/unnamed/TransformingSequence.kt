/*
 * Flattens a sequence lazily: each source element goes through transformer, then becomes an inner
 * iterator whose elements are yielded before the next source element is pulled. hasNext and next
 * both run calcNext first, so repeated hasNext calls consume nothing.
 */
package unnamed

class TransformingSequence<T, R, E>
constructor(
        private val sequence: Sequence<T>,
        private val transformer: (T) -> R,
        private val iterator: (R) -> Iterator<E>
) : Sequence<E> {
    override fun iterator(): Iterator<E> = object : Iterator<E> {
        private val iterator = sequence.iterator()
        private var transformed : Iterator<E>? = null

        private fun calcNext() {
            if(transformed?.hasNext() == false) {
                transformed = null
            }
            while (transformed == null) {
                if(!iterator.hasNext()) break
                val next = iterator.next()
                val transform = transformer(next)
                val iter = this@TransformingSequence.iterator(transform)
                // Empty inner iterators are skipped, so transformed is non-null only while it
                // still has an element.
                if(iter.hasNext()) {
                    transformed = iter
                    break
                }
            }
        }

        override fun hasNext(): Boolean {
            calcNext()
            return transformed != null
        }

        override fun next(): E {
            calcNext()
            return (transformed ?: throw NoSuchElementException()).next()
        }
    }
}
