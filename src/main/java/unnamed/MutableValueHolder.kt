package unnamed

/**
 * The [MutableValueHolder] represents a value holder whose represented value can be changed by callers.
 */
interface MutableValueHolder<T> : ValueHolder<T>, ChannelEmitter<T> {
    /**
     * Compares two values; what counts as equal is left to implementations.
     */
    fun valuesEqual(first: T, second: T): Boolean

    /**
     * The currently represented value.
     */
    override var value: T
}
