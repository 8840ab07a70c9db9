package unnamed

/**
 * The type with only one value: the Unit object.
 */
object Unit {
    /**
     * Matches the string form of the standard kotlin.Unit value.
     */
    override fun toString() = "kotlin.Unit"
}
