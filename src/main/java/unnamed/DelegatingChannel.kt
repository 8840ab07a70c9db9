/*
 * A coroutine that also acts as a channel by forwarding each send, receive, iteration, offer and
 * close to the wrapped channel value. Cancelling it cancels the wrapped channel and the coroutine
 * with the same exception.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

public open class DelegatingChannel<E>(
    context: CoroutineContext,
    protected val value: Channel<E>,
    initParentJob: Boolean,
    active: Boolean,
) :
    CoroutineBase<Unit>(context, initParentJob, active), Channel<E> {


    /**
     * Converts the cause once, so the channel and the coroutine are cancelled with the same
     * exception.
     */
    override fun cancelInternal(cause: Throwable) {
        val e = CancellationUtils.toCancellationException(this, cause)
        value.cancel(e)
        cancelCoroutine(e)
    }

    /**
     * Does nothing once already cancelled; a null cause becomes a JobCancellationException
     * carrying this job's computed message.
     */
    final override fun cancel(cause: CancellationException?) {
        if (this.isCancelled) {
            return
        }
        cancelInternal(
            cause ?: JobCancellationException(CancellationUtils.calculateMessage(this), null, this)
        )
    }

    override suspend fun receiveCatching(): ChannelResult<E> =
        value.receiveCatching()

    override suspend fun receive(): E {
        return value.receive()
    }

    override fun iterator(): ChannelIterator<E> {
        return value.iterator()
    }

    override fun trySend(element: E): ChannelResult<Unit> {
        return value.trySend(element)
    }

    override suspend fun send(element: E) {
        return value.send(element)
    }

    override fun offer(element: E): Boolean {
        return value.offer(element)
    }

    override fun close(cause: Throwable?): Boolean {
        return value.close(cause)
    }

}
