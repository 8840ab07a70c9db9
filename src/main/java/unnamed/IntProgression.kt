package unnamed

/**
 * A progression of values of type `Int`.
 */
public open class IntProgression
/**
 * A zero step would never advance. Int.MIN_VALUE cannot be negated: -Int.MIN_VALUE overflows back
 * to itself, which would break toString.
 */
internal constructor(start: Int, endInclusive: Int, step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Int = start

    /**
     * The last element in the progression.
     */
    public val last: Int = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    public val step: Int = step

    /**
     * Checks if the progression is empty.
     *
     * Progression with a positive [step] is empty if its first element is greater than the last element.
     * Progression with a negative [step] is empty if its first element is less than the last element.
     */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    // Iteration runs from first to last, not to endInclusive. For example, start 1, end 10, step 4
    // yields 1, 5, 9, so last is 9.
    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    // Every empty progression equals every other, whatever its bounds.
    override fun equals(other: Any?): Boolean =
        other is IntProgression && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last && step == other.step)

    // All empty progressions hash to -1, which keeps hashCode consistent with equals.
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (31 * first + last) + step)

    // For example, 10 down to 1 with step -2 prints "10 downTo 2 step 2".
    override fun toString(): String = if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"

    companion object {
        /**
         * Creates IntProgression within the specified bounds of a closed range.
         *
         * The progression starts with the [rangeStart] value and goes toward the [rangeEnd] value not excluding it, with the specified [step].
         * In order to go backwards the [step] must be negative.
         *
         * [step] must be greater than `Int.MIN_VALUE` to avoid overflow on negation.
         */
        public fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression = IntProgression(rangeStart, rangeEnd, step)
    }
}
