/*
 * Small Flow builders: a block-driven safe flow, an empty flow, and cold flows that emit one
 * value, or each vararg value in order, on every collection.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> flow(block: suspend (FlowCollector<T>) -> Unit): Flow<T> = SafeFlow(block)

fun <T> emptyFlow(): Flow<T> = EmptyFlow

fun <T> flowOfValue(value: T) = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        collector.emit(value)
    }

}

fun <T> flowOfValues(vararg values: T) = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        for (value in values) {
            collector.emit(value)
        }
    }
}
