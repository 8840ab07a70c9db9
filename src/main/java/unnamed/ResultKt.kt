/*
 * Converts between Result values and the completion states used for continuations. Failures get a
 * recovered stack trace when debug recovery is on and the continuation is a CoroutineStackFrame.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun <T> recoverStackTrace(state: Any?, continuation: Continuation<T>): Result<T> =
    if (state is CompletedExceptionally) {
        val exception = state.cause
        Result.failure(
            if (DebugFlags.isStackTraceRecoveryEnabled && continuation is CoroutineStackFrame) {
                StackTraceRecovery.recoverStackTrace(exception, continuation)
            } else {
                exception
            }
        )
    } else {
        // Any other state is taken as the success value. The cast is unchecked, so a wrong type
        // fails only where the value is used.
        @Suppress("UNCHECKED_CAST")
        Result.success(state as T)
    }

internal fun <T> Result<T>.recoverResult(continuation: CancellableContinuation<*>): Any? {
    // A success returns its value directly, which may be null; only failures are wrapped.
    val exception = exceptionOrNull() ?: return getOrNull()
    return CompletedExceptionally(
        if (DebugFlags.isStackTraceRecoveryEnabled && continuation is CoroutineStackFrame) {
            StackTraceRecovery.recoverStackTrace(exception, continuation)
        } else {
            exception
        }
    )
}

/**
 * Converts this result into a completion state, attaching [onCancellation] to a successful value.
 */
internal fun <T> Result<T>.toState(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? =
    fold(
        onSuccess = { if (onCancellation != null) CompletedWithCancellation(it, onCancellation) else it },
        onFailure = { CompletedExceptionally(it) }
    )
