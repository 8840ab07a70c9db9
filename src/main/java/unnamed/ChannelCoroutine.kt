/*
 * Coroutine tied to a channel: it closes the channel on completion, or closes it with the cause on
 * cancellation.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

open class ChannelCoroutine<E>(
    context: CoroutineContext,
    channel: Channel<E>
) : DelegatingChannel<E>(context, channel, true, true), EntryCollection<E>
{
    override val isActive: Boolean get() = super.isActive

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The cause goes to handleCoroutineException only if close returns false and the cause was
        // not already handled.
        if (channel.close(cause) || handled) return
        handleCoroutineException(context, cause)
    }

    override fun onCompleted(value: Unit) {
        channel.close()
    }
}
