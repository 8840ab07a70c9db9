/*
 * Contract for resuming a continuation once a delay in milliseconds has passed.
 */
package unnamed

interface DelayScheduler {
    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: ResumableContinuation<Unit>)
}
