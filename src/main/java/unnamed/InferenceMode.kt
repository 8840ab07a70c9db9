/*
 * Three fixed modes, with ordinals 0 to 2 in declaration order.
 */
package unnamed

enum class InferenceMode {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION
}
