/*
 * Each mode pairs two flags: ALWAYS_PARENTHESIZED sets both, NO_ARGUMENTS neither.
 */
package unnamed

public enum class ArgumentParentheses(public val parenthesizeIfNotEmpty: Boolean, public val parenthesizeAlways: Boolean) {
    NO_ARGUMENTS(false, false),
    UNLESS_EMPTY(true, false),
    ALWAYS_PARENTHESIZED(true, true)
}
