/*
 * Pairs a result with enhancement annotations that may be null.
 */
package unnamed

internal data class EnhancementResult<T>(
    val result: T,
    val enhancementAnnotations:
    ContentCollection?
)
