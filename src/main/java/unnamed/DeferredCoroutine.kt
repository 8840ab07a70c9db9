/*
 * Treats CancellationException2 as already handled; any other exception, null included, goes to
 * cancelWithCause, whose result is returned.
 */
package unnamed

private class DeferredCoroutine<T>(parentContext: CoroutineContext, parent: ResultCallback<T>) :
    ChannelCoroutine<T>(parentContext, parent) {
    override fun handleException(exception: Throwable?): Boolean {
        if (exception is CancellationException2) return true
        return cancelWithCause(exception)
    }
}
