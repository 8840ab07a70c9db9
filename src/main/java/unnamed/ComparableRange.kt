package unnamed

public interface ComparableRange<T : Comparable<T>> : ClosedRange<T> {
    /**
     * Declared without a body, so every implementation must define emptiness itself.
     */
    override fun isEmpty(): Boolean

    /**
     * Checks whether the specified [first] value is less than or equal to the specified [second] value.
     */
    public fun lessOrEqual(first: T, second: T): Boolean
}
