/*
 * Lists three kinds of flexibility: flexible lower, flexible upper and inflexible.
 */
package unnamed

enum class FlexibilityKind {
    FLEXIBLE_LOWER,

    FLEXIBLE_UPPER,

    INFLEXIBLE,
}
