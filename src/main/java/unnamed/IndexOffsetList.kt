package unnamed

/**
 * A [MutableList] view over [delegate] that maps every index before accessing the delegate.
 */
internal class IndexOffsetList<T>(private val delegate: MutableList<T>) : AbstractMutableList<T>() {
    /**
     * Size and clear pass straight through; only positional access is remapped.
     */
    override val size: Int
        get() = delegate.size

    /**
     * Insert positions use their own mapping because an insert may target one past the last
     * element.
     */
    override fun add(index: Int, element: T) {
        delegate.add(mapInsertIndex(index), element)
    }

    override fun clear() {
        delegate.clear()
    }

    override fun removeAt(index: Int) = delegate.removeAt(mapElementIndex(index))

    override fun get(index: Int) = delegate[mapElementIndex(index)]

    override fun set(index: Int, element: T) =
        delegate.set(mapElementIndex(index), element)
}
