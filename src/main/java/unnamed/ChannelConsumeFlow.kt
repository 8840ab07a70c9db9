package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Represents a receive channel as a flow; when [collectOnce] is set, it can be collected only once.
 */
internal class ChannelConsumeFlow<out T>(
    private val channel: Flow3<T>,
    private val collectOnce: Boolean, // when true, a second collection fails
    context: CoroutineContext = DefaultContext,
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowBase<T>(context, capacity, onBufferOverflow) {

    private fun markConsumed() {
        // getAndSet is atomic, so only the first caller sees 0; with collectOnce false nothing is
        // tracked.
        if (collectOnce && consumedUpdater.getAndSet(this, 1) != 0)
            error("ReceiveChannel.consumeAsFlow can be collected just once")
    }

    override suspend fun collect(collector: Emitter<T>) {
        // With the default capacity of -3, items come straight from the channel, with no
        // intermediate buffer.
        if (capacity == -3) {
            markConsumed()
            collector.emitAll(channel, collectOnce)
        } else super.collect(collector)
    }

    override suspend fun flowCollect(collector: EntryCollection<T>) =
        SendingEmitter(collector).emitAll(channel, collectOnce)

    /**
     * Copies share the same channel and collectOnce flag.
     */
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) =
        ChannelConsumeFlow(channel, collectOnce, context, capacity, onBufferOverflow)

    override fun produceImpl(scope: ContextProvider): Flow3<T> {
        markConsumed()
        // Do not create an intermediate channel, use original one
        if (capacity == -3) return channel
        return super.produceImpl(scope)
    }

    override fun additionalToStringProps() = "channel=$channel"

    companion object {
        /**
         * The field must stay a volatile Int named "consumed", or newUpdater throws.
         */
        private val consumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ChannelConsumeFlow::class.java, "consumed")
    }

    @Volatile
    private var consumed: Int = 0
}
