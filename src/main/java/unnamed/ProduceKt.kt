/*
 * Starts a producer coroutine that writes into a newly created channel, and returns that coroutine
 * as the receiving side.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart

fun <E> ContextProvider.produceChannel(
    coroutineContext: CoroutineContext = DefaultContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCancel: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = createChannel<E>(capacity, onBufferOverflow)
    // The receiver's context is merged with the argument so the coroutine runs with both.
    val newCoroutineContext = combineContext(this, coroutineContext)
    val coroutine = ProducerCoroutine(newCoroutineContext, channel)
    if (onCancel != null) coroutine.invokeOnCompletion(onCancel)
    coroutine.start(start, coroutine, block)
    return coroutine
}
