/*
 * Emitter that accepts any value and discards it.
 */
package unnamed

object NoOpCollector : Emitter<Any?> {
    override suspend fun emit(value: Any?) {
        // no-op
    }
}
