package unnamed

import kotlinx.coroutines.CoroutineStart

// Runs the transform for each upstream value, cancelling the run started for the previous value
class ChannelFlowTransformLatest<T, R>(
        private val transform: suspend (Emitter<R>, T) -> Unit,
        flow: Flow2<T>,
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -2,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowTransform<T, R>(flow, context, capacity, onBufferOverflow)
{

    /**
     * Keeps transform and upstream, changing only context and buffer settings.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) =
            ChannelFlowTransformLatest(transform, flow, context, capacity, onBufferOverflow)

    override suspend fun flowCollect(collector: Emitter<R>) {
        assert { collector is SendChannel<*> }
        // Returns only after the last launched transform finishes.
        coroutineScope {
            var job: Job? = null
            flow.collect { value ->
                // Cancel and join the previous child job before running the next iteration
                job?.let {
                    // Joining ensures two transforms never emit at the same time.
                    it.cancel(CancellationException2())
                    it.join()
                }

                // UNDISPATCHED starts the transform right away, before the next upstream value is
                // collected.
                job = launch(start = CoroutineStart.UNDISPATCHED) {
                    transform(collector, value)
                }
            }
        }
    }

}
