/*
 * Dispatches coroutine work to a CoroutineScheduler built from the given pool sizes, keep-alive
 * time and name. Any task the scheduler rejects is handed to DefaultsSource.defaultExecutor
 * instead. dispatch, dispatchYield and dispatchWithFallback differ only in how they call the
 * scheduler and which fallback entry point they use.
 */
package unnamed

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.scheduling.CoroutineScheduler

open class SchedulingDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : Dispatcher2() {

    /**
     * Fills in the default pool sizes and name, and always uses IDLE_WORKER_KEEP_ALIVE_NS for the
     * keep-alive time.
     */
    constructor(
        corePoolSize: Int = CORE_POOL_SIZE,
        maxPoolSize: Int = MAX_POOL_SIZE,
        schedulerName: String = "DefaultDispatcher"
    ) : this(corePoolSize, maxPoolSize, IDLE_WORKER_KEEP_ALIVE_NS, schedulerName)

    private var coroutineScheduler = createScheduler()

    private fun createScheduler() =
        CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    override fun dispatch(context: CoroutineContext, block: Runnable) =
        try {
            coroutineScheduler.dispatch(block)
        } catch (e: RejectedExecutionException) {
            DefaultsSource.defaultExecutor.dispatch(context, block)
        }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        try {
            coroutineScheduler.dispatch(block, fair = true)
        } catch (e: RejectedExecutionException) {
            DefaultsSource.defaultExecutor.dispatchYield(context, block)
        }

    // Falls back to the default executor when the scheduler rejects the task
    fun dispatchWithFallback(block: Runnable, context: TaskContext, fair: Boolean) {
        try {
            coroutineScheduler.dispatch(block, context, fair)
        } catch (e: RejectedExecutionException) {
            // The fallback wraps the block and its TaskContext with createTask, so the executor is
            // given a task rather than a bare Runnable.
            DefaultsSource.defaultExecutor.enqueue(coroutineScheduler.createTask(block, context))
        }
    }
}
