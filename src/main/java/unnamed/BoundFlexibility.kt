/*
 * Lists the three flexibility states a bound can have: inflexible, upper, or lower.
 */
package unnamed

enum class BoundFlexibility {
    INFLEXIBLE,

    FLEXIBLE_UPPER_BOUND,

    FLEXIBLE_LOWER_BOUND
}
