/*
 * Holds the process-wide default scheduling dispatcher, which cannot be closed, and an IO
 * dispatcher that limits work running on top of it.
 */
package unnamed

/**
 * Default instance of coroutine dispatcher.
 */
object DefaultDispatcher : SchedulingDispatcher() {

    /**
     * Parallelism comes from the system property, or else 64 or the processor count, whichever is
     * larger.
     */
    public val ioDispatcher: Dispatcher = LimitingDispatcher(
            this,
            systemProp(IO_PARALLELISM_PROPERTY_NAME, 64.coerceAtLeast(AVAILABLE_PROCESSORS)),
            "Dispatchers.IO",
            TASK_PROBABLY_BLOCKING
    )

    override fun close() {
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }
    override fun toString(): String = "Dispatchers.Default"
}
