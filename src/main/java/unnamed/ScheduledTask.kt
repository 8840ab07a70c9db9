/*
 * Runs a Runnable as a delayed task on a TaskQueue and reports to that queue when it finishes.
 */
package unnamed

class ScheduledTask(
    @JvmField val runnable: Runnable,
    timeFromNowMs: Long,
    queue: TaskQueue
) : DelayedTask(timeFromNowMs, queue) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            // Because this is in finally, the queue is told the task finished even when the
            // runnable throws.
            queue.onTaskFinished()
        }
    }

    override fun toString(): String {
        return "Task[${runnable.classSimpleName}@${runnable.identity}, $executeAt, $queue]"
    }
}
