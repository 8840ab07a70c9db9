package unnamed

enum class Variance(private val label: String) {
    IN("in"),
    OUT("out"),
    /**
     * The empty label means invariant types print with no modifier.
     */
    INV("");

    override fun toString(): String = label
}
