package unnamed

/**
 * Adds [exception] as suppressed to this exception, ensuring that suppressed exception aggregation operation
 * is not reflexive and exceptions are not added to themselves as suppressed.
 */
fun Throwable.addSuppressedIfDistinct(exception: Throwable) {
    // Throwable.addSuppressed throws on self-suppression. Identity is checked, so a distinct but
    // equal throwable is still added.
    if (this === exception) {
        return
    }

    PlatformSupport.implementation.addSuppressed(this, exception)
}
