/*
 * Variance modifiers whose toString gives the keyword, which is empty for INVARIANT.
 */
package unnamed

enum class Variance(private val label: String) {
    INVARIANT(""),
    IN("in"),
    OUT("out");

    override fun toString(): String = label
}
