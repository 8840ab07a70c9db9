/*
 * Three Conscrypt levels, each with a text label, with checks for two.
 */
package unnamed

enum class ConscryptLevel(val label: String) {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict");

    fun isIgnore() = this == IGNORE

    fun isWarn() = this == WARN


    companion object
}
