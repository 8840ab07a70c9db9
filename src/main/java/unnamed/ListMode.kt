/*
 * Distinguishes read-only lists from mutable ones.
 */
package unnamed

enum class ListMode {
    READ_ONLY,
    MUTABLE
}
