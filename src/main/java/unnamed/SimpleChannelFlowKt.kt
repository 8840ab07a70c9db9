/*
 * Turns a producer block into a Flow: the block sends from a child coroutine into a channel, while
 * the collecting coroutine emits each received element, and the result is buffered.
 */
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

fun <T> simpleChannelFlow(block: suspend SendChannelScope<T>.() -> Unit): Flow<T> =
    flow {
        coroutineScope {
            // Rendezvous channel: the producer suspends until each element has been emitted
            val channel = Channel<T>()
            val producer = launch {
                try {
                    // The inner scope waits for coroutines the block launches before closing; a
                    // failure closes the channel with its cause, which the receiving loop
                    // rethrows.
                    coroutineScope { block(SendChannelScopeImpl(this, channel)) }
                    channel.close()
                } catch (cause: Throwable) {
                    channel.close(cause)
                }
            }
            for (element in channel) emit(element)
            producer.cancel()
        }
    }.buffer(Channel.BUFFERED)
