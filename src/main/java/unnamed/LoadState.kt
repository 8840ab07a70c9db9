package unnamed

/**
 * State of a load operation.
 */
enum class LoadState {
    /**
     * Declaration order fixes each ordinal, so reordering changes any ordinal-based comparison.
     */
    IDLE,
    LOADING,
    SUCCESS,
    ERROR,
}
