/*
 * Resumes a continuation with its job's final state: an exceptional completion becomes a failed
 * Result carrying the cause, and anything else becomes a success with the unwrapped value.
 */
package unnamed

/**
 * A completion handler that resumes a continuation with the job's final state.
 */
private class ContinuationCanceller<T>(
    private val continuation: CancellableContinuation2<T>
) : CancelHandler() {
    override fun invoke(cause: Throwable?) = onCancellation(cause)

    override fun onCancellation(cause: Throwable?) {
        val state = job.state
        // This handler assumes the job has already finished; with assertions on, an incomplete
        // state throws.
        if (assertionsEnabled() && state is Incomplete) throw AssertionError()
        if (state is CompletedExceptionally) {
            continuation.resumeWith(Result.failure(state.cause))
        } else {
            continuation.resumeWith(Result.success(state.unwrap() as T))
        }
    }
}
