/*
 * Helpers for collectors: one wraps an Emitter in a SafeCollector bound to a context unless it is
 * channel-backed or a no-op, the other runs a suspend block with a context's thread-local state
 * installed.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun <T> Emitter<T>.toSafeFlow(context: CoroutineContext): Emitter<T> =
    wrapCollector(context)

// Runs the block with the given context's thread-local state installed, without dispatching
suspend fun <T, V> collectWithContext(
    context: CoroutineContext,
    value: V,
    countOrElement: Any? = threadContextElements(context),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val oldState = updateThreadContext(context, countOrElement)
    try {
        // The old state comes back as soon as the block returns, suspends or throws, because the
        // call returns before any resumption.
        block.startCoroutineUninterceptedOrReturn(value, ContinuationDelegate(continuation, context))
    } finally {
        restoreThreadContext(context, oldState)
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> Emitter<in T>.wrapCollector(
    context: CoroutineContext
): Emitter<T> =
    if (this is ChannelCollector<*> || this is NoOpCollector) this as Emitter<T> else SafeCollector(this, context)
