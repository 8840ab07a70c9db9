/*
 * Keeps the latest posted value in a MutableStateFlow and exposes it as a flow of non-null values.
 * A collector first gets the current value, then newer ones, and may skip values posted while it
 * is busy.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class ConflatedEventBus<T : Any>(initialData: T? = null) {

    private val state = MutableStateFlow(Pair(Int.MIN_VALUE, initialData))

    val flow: Flow<T> = NotNullFlow(state)

    fun post(data: T) {
        // Raising the counter makes the new pair differ from the old one, so posting equal data
        // twice still emits both times.
        state.value = Pair(state.value.first + 1, data)
    }

    class NotNullFlow<T>(private val source: Flow<Pair<Int, T?>>) : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            source.collect(NotNullCollector(collector))
        }

        class NotNullCollector<T>(private val emitter: FlowCollector<T>) : FlowCollector<Pair<Int, T?>> {
            override suspend fun emit(value: Pair<Int, T?>) {
                // A null second value, present only when the bus starts without initial data,
                // returns early and emits nothing.
                return emitter.emit(value.second ?: return)
            }
        }
    }

}
