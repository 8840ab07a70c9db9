/*
 * Passes each write, flush, close and timeout call straight to the wrapped sink, so subclasses
 * override only the calls they need to intercept.
 */
package unnamed

abstract class ForwardingSink(private val delegate: ByteSink) : ByteSink {

    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun close() {
        delegate.close()
    }

    override fun flush() {
        delegate.flush()
    }

    override fun toString(): String {
        return javaClass.simpleName + "(" + delegate.toString() + ")"
    }
}
