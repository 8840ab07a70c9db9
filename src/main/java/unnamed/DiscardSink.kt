/*
 * Sink that consumes and drops written bytes; flush and close do nothing.
 */
package unnamed

internal class DiscardSink : ByteSink {
    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {
    }
}
