package unnamed

/**
 * Sealed class with an empty body, so it cannot be instantiated directly.
 */
sealed class NoInstances {}
