/*
 * Singleton nanosecond time source; each read of delay returns the current System.nanoTime()
 * reading, not a stored value.
 */
package unnamed

import java.util.concurrent.TimeUnit

// Monotonic time source

public object KotlinxTime_MonotonicTimeSource : KotlinxTime_TimedTaskFactory(TimeUnit.NANOSECONDS) {
    override val delay: Long
        get() = System.nanoTime()

    override fun toString() = "TimeSource(System.nanoTime())"
}
