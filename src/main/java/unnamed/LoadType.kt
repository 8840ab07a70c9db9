package unnamed

/**
 * Type of load.
 */
enum class LoadType {
    REFRESH,

    PREPEND,

    /**
     * Ordinals follow declaration order; reordering these constants changes them.
     */
    APPEND;
}
