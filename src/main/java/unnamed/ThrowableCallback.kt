/*
 * Adapts a lambda into a CancelHandler; invoke and handle both forward the cause.
 */
package unnamed

private class ThrowableCallback(private val callback: (Throwable?) -> Unit) : CancelHandler() {
    override fun invoke(cause: Throwable?) { handle(cause) }
    override fun handle(cause: Throwable?) {
        callback.invoke(cause)
    }
}
