package unnamed

/**
 * A sequence that returns the values from the underlying [sequence] that are produced by the [transformer] function.
 */
class TransformingSequence2<T, R>
/**
 * Creates a sequence that returns the results of applying the given [transformer] function to the values in the underlying [sequence].
 */
constructor(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {

    /**
     * Each source value is passed through the transformer first, and the result is then expanded
     * by the given iterator.
     */
    fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> =
            TransformingSequence(sequence, transformer, iterator)

    /**
     * Each call starts a new pass over the source. Values are transformed one at a time as next is
     * called.
     */
    override fun iterator() = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
