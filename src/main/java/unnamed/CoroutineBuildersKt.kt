package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.newCoroutineContext

public fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit
): Job {
    val newContext = newCoroutineContext(context)
    // A lazy coroutine holds the block until it is started; otherwise it is created already
    // active.
    val coroutine = if (start.isLazy)
        LazyStandaloneCoroutine(newContext, block) else
        StandaloneCoroutine(newContext, active = true)
    // The coroutine is its own receiver and completion, so the block runs with it as its scope.
    coroutine.start(start, coroutine, block)
    return coroutine
}


/**
 * Calls the specified suspending block with a given coroutine context, suspends until it completes, and returns
 * the result.
 *
 */

suspend fun <T> runWithContext(
    context: CoroutineContext,

    block: suspend CoroutineScope.() -> T

): T = suspendCoroutineUninterceptedOrReturn sc@{ uCont ->

    // compute new context
    val oldContext = uCont.context

    // Entries in the given context replace same-keyed entries of the caller's context.
    val newContext = oldContext + context

    // always check for cancellation
    newContext.ensureActive()
    // Identical context: the block runs in place with no dispatch and no thread-context change.
    if (newContext === oldContext) {
        // Optimized path when context the same (no dispatch)
        val coroutine = ScopeCoroutine(newContext, uCont)
        return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
    }
    // Same interceptor but other elements changed: start without dispatch, but swap the thread
    // context for the synchronous part.
    if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
        // Same dispatcher but other context elements: start without dispatching
        val coroutine = UndispatchedCoroutine(newContext, uCont)
        // There are changes in the context, so this thread needs to be updated
        val newThreadContextElement = updateThreadContext(newContext, null)
        try {
            return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
        } finally {
            // In finally so the caller's thread context is restored whether the block returns,
            // suspends or throws.
            restoreThreadContext(newContext, newThreadContextElement)
        }
    }
    // For 'normal' dispatchers thread context is not required
    val coroutine = DispatchedCoroutine(newContext, uCont)
    // A different interceptor needs a real dispatch, and a cancellable start lets cancellation
    // stop the block before it runs.
    block.startCoroutineCancellable(coroutine, coroutine) // use cancellable start
    coroutine.getResult()
}
