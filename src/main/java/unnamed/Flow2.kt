package unnamed

interface Flow2<out T> {
    /**
     * Accepts the given [collector] to start emitting the values of this flow.
     */
    suspend fun collect(collector: Emitter<@UnsafeVariance T>)

}
