/*
 * Forwards every SendChannel member to the given channel while reading the coroutine context from
 * another ContextProvider on each access.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.SendChannel

internal class SendChannelScope<T>(
    private val scope: ContextProvider,
    channel: SendChannel<T>,
) : ListItem2<T>, ContextProvider, SendChannel<T> by channel {

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
