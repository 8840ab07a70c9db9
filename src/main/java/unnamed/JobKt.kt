/*
 * Helpers for cancelling, awaiting and checking coroutine Jobs, including the Job found in a
 * CoroutineContext; without one the context helpers do nothing.
 */
package unnamed

import java.util.concurrent.CancellationException

public fun asHandle(job: Job? = null): DisposableHandle = ChildHandle(job)

public fun CoroutineContext.cancelJob(cause: CancellationException? = null) {
    get(Job)?.cancel(cause)
}

public suspend fun Job.joinJob() {
    // Cancelling first means join waits only for the job to finish cancelling.
    cancel()
    join()
}

public fun CoroutineContext.ensureActive() {
    get(Job)?.ensureActive()
}

public fun Job.ensureActive() {
    if (!isActive) throw getCancellationException()
}
