/*
 * Bridges ReceiveChannel to Flow. Two extensions wrap the channel in ChannelAsFlow with different
 * flags, and emitAll passes each received element to a collector until the channel closes.
 */
package unnamed

fun <T> ReceiveChannel<T>.asSharedFlow(): Flow<T> = ChannelAsFlow(this, true)

fun <T> ReceiveChannel<T>.receiveAsFlow(): Flow<T> = ChannelAsFlow(this, false)

suspend fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>): Unit =
    emitAllImpl(channel, consume = true)

private suspend fun <T> FlowCollector<T>.emitAllImpl(channel: ReceiveChannel<T>, consume: Boolean) {
    ensureActive()
    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.receiveCatching()
            // A close that carries a cause is rethrown to the collector, while a normal close just
            // ends the loop.
            if (result.isClosed) {
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        // The channel is cancelled even on failure and gets the caught error, or null after a
        // normal close.
        if (consume) channel.cancelConsumed(cause)
    }
}
