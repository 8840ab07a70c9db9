/*
 * Resumes a suspended continuation according to an integer resume mode, along one of three paths:
 * handing it to its dispatcher, running it on the thread-local event loop, or resuming it in
 * place. resumeWithMode picks the path. resumeDirect turns the continuation's taken state into a
 * Result and delivers it. resumeInEventLoop runs resumeDirect undispatched while keeping the
 * loop's use count balanced. Mode 4 means undispatched, modes 1 and 2 count as resumable, and mode
 * 2 alone counts as atomic.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.Result

object ContinuationDispatch {

    @JvmStatic
    fun <T> resumeWithMode(
        continuation: ResumableContinuation<T>,
        mode: Int
    ) {
        // invalid mode value for this method
        if (CoroutineDebug.assertionsEnabled() && mode == -1) {
            throw AssertionError()
        }
        val delegate = continuation.getDelegate()
        val undispatched = mode == 4
        // Dispatches only when the mode isn't 4, the delegate is a DispatchedContinuation, and
        // both modes agree on being resumable. Example: a requested 1 against the continuation's 2
        // dispatches, since both are resumable. A requested 0 against 1 resumes in place.
        if (!undispatched && delegate is DispatchedContinuation<*> && isResumableMode(mode) == isResumableMode(continuation.mode)) {
            // dispatch directly using this instance's Runnable implementation
            val dispatcher = delegate.dispatcher
            val context = delegate.context
            // When the dispatcher needs no dispatch, the continuation runs on the current thread
            // through the event loop instead of being posted.
            if (dispatcher.isDispatchNeeded(context))
                dispatcher.dispatch(context, continuation)
            else
                resumeInEventLoop(continuation)
        } else {
            // delegated Continuation is not an instance of DispatchedContinuation or a different resume mode requested:
            // resume directly without dispatch
            resumeDirect(continuation, delegate, undispatched)
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> resumeDirect(
        continuation: ResumableContinuation<T>,
        delegate: Continuation<T>,
        undispatched: Boolean
    ) {
        // The state is taken before the exception check, and a non-null exceptional result wins
        // over any successful value.
        val state = continuation.takeState()
        val exception = continuation.getExceptionalResult(state)
        val result = if (exception != null)
            Result.failure(exception as Throwable)
        else
            Result.success<T>(continuation.getSuccessfulResult<T>(state) as T)

        // When undispatched is set, delegate must be a DispatchedContinuation or the cast throws.
        // The inner continuation is then resumed on this thread, bypassing its dispatcher, under
        // its own thread context.
        if (undispatched) {
            // resume undispatched -- execute directly within the continuation's thread context
            val dc = delegate as DispatchedContinuation<T>
            val resumeTarget = dc.continuation
            val countOrElement = dc.countOrElement
            val context = resumeTarget.context
            val oldValue = ThreadContexts.updateThreadContext(context, countOrElement)
            // NO_THREAD_ELEMENTS means the context installed nothing, so no completion is tracked
            // and the finally block restores directly.
            val undispatchedCompletion = if (oldValue !== ThreadContexts.NO_THREAD_ELEMENTS)
                CoroutineContexts.updateUndispatchedCompletion(resumeTarget, context, oldValue)
            else
                null
            try {
                dc.continuation.resumeWith(result)
            } finally {
                // The old thread context is restored unless a tracked completion exists and its
                // clearThreadContext returns false.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    ThreadContexts.restoreThreadContext(context, oldValue)
                }
            }
        } else {
            delegate.resumeWith(result)
        }
    }

    private fun resumeInEventLoop(continuation: ResumableContinuation<*>) {
        val eventLoop = ThreadLocalEventLoop.eventLoop
        if (eventLoop.isUnconfinedLoopActive) { // unconfined loop already running -- queue the continuation on it
            eventLoop.dispatchUnconfined(continuation)
        } else { // otherwise run it here, then drain the queued unconfined events
            // The use count is raised before running and lowered in finally, so it stays balanced
            // even if resumeDirect throws. The loop drains until processUnconfinedEvent returns
            // false, and any throwable from either step goes to handleFatalException.
            eventLoop.incrementUseCount(unconfined = true)
            try {
                resumeDirect(continuation, continuation.getDelegate(), undispatched = true)
                while (eventLoop.processUnconfinedEvent()) {
                }
            } catch (e: Throwable) {
                continuation.handleFatalException(e, null)
            } finally {
                eventLoop.decrementUseCount(unconfined = true)
            }
        }
    }

    /**
     * True only for 1 and 2. The atomic mode 2 is one of these.
     */
    @JvmStatic
    fun isResumableMode(mode: Int) = mode == 1 || mode == 2

    @JvmStatic
    fun isAtomicMode(mode: Int) = mode == 2
}
