/*
 * Builds a ContextScope around a context, adding a Job when it lacks one, cancels a scope through
 * that Job, and runs a block inside a ScopeCoroutine, returning its result.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public fun CoroutineScope(context: CoroutineContext): ContextProvider =
    ContextScope(if (context[Job] != null) context else context + Job())

public fun ContextProvider.cancel(cause: CancellationException? = null) {
    // Fails with IllegalStateException when the context holds no Job.
    coroutineContext[Job]?.cancel(cause) ?: error("Scope cannot be cancelled because it does not have a job: $this")
}

public suspend fun <R> coroutineScope(block: suspend ContextProvider.() -> R): R =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val coroutine = ScopeCoroutine(uCont.context, uCont)
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
