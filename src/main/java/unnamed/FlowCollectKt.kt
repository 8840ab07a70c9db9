package unnamed

/**
 * Collects given flow.
 */
suspend fun Flow<*>.collectEmpty(): Unit = collect(NopCollector)

/**
 * Collects given flow, passing each value through [action].
 */
suspend fun <T> Flow<T>.collectWithAction(
    action: suspend (T) -> Unit
): Unit = onEach(action).buffer(0).collectEmpty()

/**
 * Emits all values of the given flow into this [Emitter].
 */
public suspend fun <T> Emitter<in T>.collectInto(flow: Flow<T>) {
    checkEmitter()
    // Suspends until the flow completes, forwarding each value in order.
    flow.collect(this)
}

/**
 * Launches a new coroutine to collect the given flow.
 */
public fun <T> Flow<T>.launchCollect(scope: CoroutineScope): Job =
    scope.launch {
        // Runs until the flow completes; cancelling the returned Job stops collection.
        collectEmpty()
    }
