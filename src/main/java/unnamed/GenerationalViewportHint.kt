package unnamed

/**
 * Pairs a viewport [hint] with the [generationId] it was produced in.
 */
internal data class GenerationalViewportHint(
    val generationId: Int,
    val hint: ViewportHint
) {
    /**
     * Only PREPEND and APPEND are valid; REFRESH throws IllegalArgumentException.
     */
    fun c(loadType: LoadType): Int = when (loadType) {
        LoadType.REFRESH -> throw IllegalArgumentException(
            "Cannot get presentedItems for loadType: REFRESH"
        )
        LoadType.PREPEND -> hint.d()
        LoadType.APPEND -> hint.c()
    }
}
