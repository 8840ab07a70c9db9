/*
 * Declares, by signatures only, the roles in a payload exchange. sendPayload hands data to a
 * Listener, and receivePayload hands it to a Factory that builds Listeners and Streams from a Key
 * and a path. A Listener's onRequest may return a Callback, and that Callback's openSink may
 * return a Sink for writes, flushes, errors and events.
 */
package unnamed

interface Connection {
    val session: Session
    fun sendPayload(sink: Listener, data: ByteArray)
    fun receivePayload(sink: Factory, data: ByteArray)
    val connectionInfo: ConnectionInfo
    val location: String

    interface Factory {
        fun createListener(info: Key, path: String, payload: Any?): Listener
        fun createStream(info: Key, path: String): Stream
    }

    interface Listener {
        fun onRequest(info: ConnectionInfo, cancelSignal: CancelSignal): Callback?
        fun onStart()
    }

    interface Stream : Listener {
        fun createCallback(id: Int, info: ConnectionInfo, cancelSignal: CancelSignal): Callback?
    }

    interface Callback {
        fun openSink(info: Key): Sink?
        fun onComplete(info: Key, responseMetadata: ConnectionInfo, target: Key)
        fun onCancel()
        /**
         * onNext may return another Callback, or null.
         */
        fun onNext(
            info: Key,
            metadata: ConnectionInfo
        ): Callback?

        fun onResult(info: Key, error: ErrorInfo)
        fun onValue(info: Key, value: Any?)
    }

    interface Sink {
        fun flush()
        fun write(data: Any?)
        fun onError(error: ErrorInfo)
        fun onEvent(eventId: ConnectionInfo, event: Key)
    }
}
