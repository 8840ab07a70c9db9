/*
 * When cancellation is reported, resumes the waiting Unit continuation with success rather than an
 * exception.
 */
package unnamed

import kotlin.coroutines.Continuation

private class ResumeOnCancel(
    private val continuation: Continuation<Unit>
) : CompletionListener() {
    override fun onCancel(cause: Throwable?) {
        continuation.resumeWith(Result.success(Unit))
    }
}
