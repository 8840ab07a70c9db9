package unnamed

/**
 * Declaration order fixes the ordinals: INVARIANT 0, IN 1, OUT 2.
 */
public enum class Variance {
    INVARIANT,
    IN,
    OUT
}
