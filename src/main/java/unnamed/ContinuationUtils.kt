/*
 * Resumes continuations either through their dispatcher or inline on the current thread's event
 * loop. For a DispatchedContinuation, resumeWithDispatch dispatches when the dispatcher asks for
 * it. Otherwise it queues the continuation on an already running unconfined loop, or runs it right
 * away and then drains that loop's queue. The inline path raises the event loop's use count before
 * running and lowers it in a finally block, so the count stays balanced even when the run throws.
 * tryResumeInEventLoop uses the same pattern for a Unit continuation, and the rest are casts,
 * no-op checks and marker values.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Unchecked cast that only widens the type parameter; nothing is checked at runtime.
 */
public fun <T> asCompletionImpl(completion: be0<in T>): be0<T> {
    return completion as be0<T>
}

public fun requireFrame(frame: be0<*>) {
    // Intentionally does nothing
}

public fun requireSuspendFrame(frame: be0<*>) {
    // Intentionally does nothing
}

internal fun <T> Continuation<T>.resumeWithDispatch(result: Result<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
    if (this is DispatchedContinuation) {
        val state = result.toState(onCancellation)
        if (dispatcher.isDispatchNeeded(context)) {
            // State and mode are stored on the continuation before it is handed off, because the
            // dispatched run reads them later instead of taking the result as an argument.
            _state = state
            resumeMode = 1
            dispatcher.dispatch(context, this)
        } else {
            val eventLoop = ThreadLocalEventLoop.eventLoop
            // When an unconfined loop is already running on this thread, the continuation is
            // queued on it rather than run nested inside the current frame.
            if (eventLoop.isUnconfinedLoopActive) {
                _state = state
                resumeMode = 1
                eventLoop.dispatchUnconfined(this)
            } else {
                // From here the continuation runs inline, and events queued during the run are
                // processed before the use count is released.
                eventLoop.incrementUseCount(true)
                try {
                    val job = context[Job]
                    if (job != null && !job.isActive) {
                        // the job was cancelled meanwhile: resume with its cancellation instead
                        val cause = job.getCancellationException()
                        cancelCompletedResult(state, cause)
                        resumeWith(Result.failure(cause))
                    } else {
                        withCoroutineContext(continuation, countOrElement) {
                            continuation.resumeWith(result)
                        }
                    }
                    // Drains every unconfined event queued while resuming, so they finish before
                    // this call returns.
                    while (eventLoop.processUnconfinedEvent()) {}
                } catch (e: Throwable) {
                    // Any throwable from the inline run or the drain is passed to
                    // handleFatalException rather than thrown to the caller.
                    handleFatalException(e, null)
                } finally {
                    eventLoop.decrementUseCount(true)
                }
            }
        }
    } else { // no update of current threadlocal eventloop
        resumeWith(result)
    }
}

/**
 * Returns true only when the continuation was queued on an active unconfined loop. An empty
 * unconfined queue returns false without running anything, and the inline run also returns false
 * once it has finished.
 */
internal fun DispatchedContinuation<Unit>.tryResumeInEventLoop(): Boolean {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedQueueEmpty()) return false
    return if (eventLoop.isUnconfinedLoopActive) {
        _state = Unit
        resumeMode = 1
        eventLoop.dispatchUnconfined(this)
        true
    } else {
        eventLoop.incrementUseCount(true)
        try {
            run()
            while (eventLoop.processUnconfinedEvent()) {}
        } catch (e: Throwable) {
            handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(true)
        }
        false
    }
}

/**
 * Marker values compared by identity; the string only labels them.
 */
val UNDEFINED = Bracketed("UNDEFINED")

@JvmField
val REUSABLE_CLAIMED = Bracketed("REUSABLE_CLAIMED")
