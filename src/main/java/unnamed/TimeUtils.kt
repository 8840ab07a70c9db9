package unnamed

import java.util.concurrent.TimeUnit

object TimeUtils {

    /** Whether [duration] [unit] have passed since [since] (milliseconds since the epoch). */
    fun isElapsed(since: Long, duration: Long, unit: TimeUnit): Boolean =
        System.currentTimeMillis() - since >= unit.toMillis(duration)
}
