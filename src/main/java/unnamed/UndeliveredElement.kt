/*
 * Runs a handler for an element that was not delivered and sends any exception it throws to the
 * scope's coroutine exception handler.
 */
package unnamed

internal fun <E> onUndeliveredElement(
    handler: (E) -> Unit,
    value: E,
    context: DefaultScope
): (Throwable) -> Unit = { callUndeliveredElement(handler, value, context) }

internal fun <E> callUndeliveredElement(
    handler: (E) -> Unit,
    value: E,
    context: DefaultScope
) {
    // A null result means the handler finished without throwing, so nothing is reported.
    callUndeliveredElementCatching(handler, value)?.let {
        context.handleCoroutineException(it)
    }
}

internal fun <E> callUndeliveredElementCatching(
    handler: (E) -> Unit,
    value: E,
    undelivered: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        handler(value)
    } catch (t: Throwable) {
        // wrap the handler's failure, or attach it to the exception already collected
        if (undelivered == null || undelivered.cause === t) {
            return UndeliveredElementException("Exception in undelivered element handler for $value", t)
        } else {
            undelivered.addSuppressedIfDistinct(t)
        }
    }
    return undelivered
}
