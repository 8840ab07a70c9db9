/*
 * Records page events in a snapshot state and fans them out to downstream PageEventBatch
 * instances. A new downstream first gets the recorded snapshot and then receives live events
 * through record. A batch whose accept returns false is removed from the list.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class FlattenedPageController<T : Any> {
    private val recorder = PageSnapshotState<T>()
    private var pages: List<PageEventBatch<T>> = emptyList()
    private val mutex = Mutex()

    /**
     * Holding the mutex makes replay and registration atomic with respect to record, so no event
     * falls between the snapshot and the new batch. For example, three replayed events get indices
     * Int.MIN_VALUE through Int.MIN_VALUE + 2.
     */
    suspend fun createTemporaryDownstream(): PageEventBatch<T> = mutex.withLock {
        PageEventBatch<T>().apply {
            recorder.collectEvents().forEachIndexed { index, state ->
                accept(
                    IndexedValue(
                        // replayed events are indexed upwards from Int.MIN_VALUE
                        index = Int.MIN_VALUE + index,
                        value = state
                    )
                )
            }
            pages = pages + this
        }
    }

    suspend fun record(event: IndexedValue<PageEvent<T>>) = mutex.withLock {
        recorder.processEvent(event.value)
        pages = pages.filter { it.accept(event) }
    }
}
