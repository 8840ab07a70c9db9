/*
 * Specializes AbstractChannel so that the base class always treats its buffer as neither full nor
 * holding elements. offerInternal first tries the base offer; if that fails, it queues the element
 * through sendBuffered and loops until the element is either accepted or the channel is found
 * closed. handleClosed receives the pending sends, either one or a list, when the channel closes.
 * It hands each buffered element to onUndeliveredElement, completes the other sends with the
 * closed token, and throws at most one exception at the end.
 */
package unnamed

// Channel whose buffer is never full and always empty
internal open class BufferedSendChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {
    /**
     * These four fixed flags are final, so no subclass can make the base channel consider a buffer
     * as holding or limiting elements.
     */
    protected final override val isBufferAlwaysFull: Boolean get() = false
    protected final override val isBufferFull: Boolean get() = false
    protected final override val isBufferAlwaysEmpty: Boolean get() = true
    protected final override val isBufferEmpty: Boolean get() = true

    // result is OFFER_SUCCESS or a Closed token
    override fun offerInternal(element: E): Any {
        // The loop repeats only when sendBuffered returns something that is neither null nor
        // Closed.
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === ChannelResults.OFFER_SUCCESS -> return ChannelResults.OFFER_SUCCESS
                result === ChannelResults.OFFER_FAILED -> {
                    // A null result from sendBuffered counts as success, because the element was
                    // queued.
                    val send = sendBuffered(element) ?: return ChannelResults.OFFER_SUCCESS
                    if (send is Closed<*>) return send
                    // otherwise retry super.offerInternal
                }
                result is Closed<*> -> return result // channel is closed
                else -> error("Invalid offerInternal result $result")
            }
        }
    }

    // Completes the pending sends with the closed token and rethrows a failure of onUndeliveredElement
    @Suppress("UNCHECKED_CAST")
    override fun handleClosed(send: Any?, closed: Closed<*>) {
        // Each callUndeliveredElementCatching call gets the exception gathered so far, and its
        // result replaces that value.
        var undeliveredElementException: UndeliveredElementException? = null
        when(send) {
            null -> {}
            is ArrayList<*> -> {
                // The list is processed from its last entry to its first.
                for (element in send.asReversed()) {
                    when(element) {
                        is AbstractSendChannel.SendBuffered<*> -> undeliveredElementException =
                            onUndeliveredElement?.callUndeliveredElementCatching(
                                    (element as AbstractSendChannel.SendBuffered<E>).element,
                                    undeliveredElementException)
                        else -> (element as Send).completeWith(closed)
                    }
                }
            }
            is AbstractSendChannel.SendBuffered<*> -> undeliveredElementException =
                onUndeliveredElement?.callUndeliveredElementCatching(
                        (send as AbstractSendChannel.SendBuffered<E>).element, undeliveredElementException)
            else -> (send as Send).completeWith(closed)
        }
        // The exception is thrown only after every pending send has been handled, so one failing
        // callback does not leave the remaining sends incomplete.
        undeliveredElementException?.let {
            throw it
        }
    }
}
