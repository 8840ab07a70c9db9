/*
 * Merges a flow of inner flows into one channel-backed flow, collecting at most concurrency inner
 * flows at the same time. collectTo walks the outer flow. For each inner flow it checks that the
 * collecting job is still active, takes a semaphore permit, and then launches a child coroutine in
 * the producer scope that sends the inner flow's items through a SendingCollector. The permit is
 * returned when that child ends. create rebuilds the merge with new channel settings, and
 * produceImpl runs the collection inside a produce coroutine.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

internal class ChannelFlowMerge<T>(
    private val flow: Flow<Flow<T>>,
    private val concurrency: Int,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> =
        ChannelFlowMerge(flow, concurrency, context, capacity, onBufferOverflow)

    override fun additionalToStringProps(): String = "concurrency=$concurrency"

    // The actual merge implementation with concurrency limit
    override suspend fun collectTo(scope: ProducerScope<T>) {
        // Each permit is one running inner collection, so concurrency must be greater than zero
        // for Semaphore to accept it.
        val semaphore = Semaphore(concurrency)
        val collector = SendingCollector(scope)
        val job = coroutineContext[Job]

        // Once the collecting coroutine is cancelled, no further inner flows are started.
        flow.collect { innerFlow ->
            job?.ensureActive()
            // While every permit is held, this suspends the outer collection, so a new inner flow
            // starts only after a running one finishes.
            semaphore.acquire()
            scope.launch {
                try {
                    innerFlow.collect(collector)
                } finally {
                    // The release sits in finally so that a failed or cancelled inner collection
                    // still frees its slot for the next inner flow.
                    semaphore.release()
                }
            }
        }
    }

    override fun produceImpl(scope: CoroutineScope): ReceiveChannel<T> =
        scope.produce(context, capacity, block = collectToFun)
}
