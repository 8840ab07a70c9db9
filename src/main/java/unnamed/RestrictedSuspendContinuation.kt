/*
 * Base continuation for coroutines with restricted suspension: the constructor rejects a non-null
 * completion whose context is not EmptyCoroutineContext, and the context always reports
 * EmptyCoroutineContext.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal abstract class RestrictedSuspendContinuation(completion: Continuation<Any?>?) :
    BaseContinuationImpl(completion) {
    init {
        if (completion != null) {
            require(completion.context == EmptyCoroutineContext) {
                "Coroutines with restricted suspension must have EmptyCoroutineContext"
            }
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
