package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Dispatcher that never needs to dispatch.
 *
 * Method [dispatch] may only be reached through `yield`, where it marks the [YieldContext];
 * otherwise it throws [UnsupportedOperationException].
 */
object UnconfinedDispatcher : CoroutineDispatcher() {

    /**
     * Only yield puts a YieldContext in the context. The block is not run here; setting the flag
     * is the only effect.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val yieldContext = context[YieldContext] ?: throw UnsupportedOperationException(
            "Dispatchers.Unconfined.dispatch function can only be used by the yield function. " +
            "If you wrap Unconfined dispatcher in your code, make sure you properly delegate " +
            "isDispatchNeeded and dispatch calls."
        )
        yieldContext.dispatcherWasUnconfined = true
    }

    /**
     * Always false, so coroutines resume in the calling thread and dispatch is not used outside
     * yield.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun toString(): String = "Dispatchers.Unconfined"
}
