package unnamed

// Whether this hint should replace the previous one for the given load direction
fun GenerationalViewportHint.shouldPrioritizeOver(
    previous: GenerationalViewportHint,
    loadType: LoadType
): Boolean {
    // A newer generation always wins.
    if (generationId > previous.generationId) {
        return true
    }

    if (previous.hint is ViewportHint.Initial && hint is ViewportHint.Access) {
        return true
    }

    // An Initial hint never replaces an Access hint of the same generation.
    if (hint !is ViewportHint.Initial || previous.hint !is ViewportHint.Access) {
        if (hint.firstPageOffset != previous.hint.firstPageOffset || hint.lastPageOffset != previous.hint.lastPageOffset) {
            return true
        }

        // Keeps the previous hint when it sits fewer items from the edge being loaded, with
        // itemsBefore for PREPEND and itemsAfter for APPEND.
        if (loadType == LoadType.PREPEND && previous.hint.itemsBefore < hint.itemsBefore) {
            return false
        }

        if (loadType == LoadType.APPEND && previous.hint.itemsAfter < hint.itemsAfter) {
            return false
        }

        return true
    }

    return false
}
