@file:JvmName("QueueSentinels")

package unnamed

val removedTask = Bracketed("REMOVED_TASK")
val closedEmpty = Bracketed("CLOSED_EMPTY")

/** Converts milliseconds to nanoseconds; non-positive values give 0 and overflow gives Long.MAX_VALUE. */
fun millisToNanos(m: Long): Long {
    // The bound check keeps m * 1000000 from overflowing before it is computed.
    return if(m <= 0L) 0L else if(m < Long.MAX_VALUE / 1000000L) m * 1000000L else Long.MAX_VALUE
}
