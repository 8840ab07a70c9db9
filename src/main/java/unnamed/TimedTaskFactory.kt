/*
 * Each create call builds a new TimedTask from the subclass's delay, this factory and the initial
 * TimeOffset.
 */
package unnamed

import java.util.concurrent.TimeUnit

abstract class TimedTaskFactory(
    unit: TimeUnit
) : TaskFactory {

    override fun create(): Task2 {
        return TimedTask(delay, this, TimeOffset.Companion.initial())
    }

    protected abstract val delay: Long

    private class TimedTask(
        startedAt: Long,
        factory: TimedTaskFactory,
        offset: Long
    ) : Task2()
}
