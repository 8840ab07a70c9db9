/*
 * Passes each Source operation straight to the wrapped delegate, so subclasses override only the
 * calls they change.
 */
package unnamed

import java.io.IOException

/**
 * Java callers see the getter as delegate(), not getDelegate().
 */
abstract class ForwardingSource(@get:JvmName("delegate") val delegate: Source) : Source {
    override fun read(sink: Buffer, byteCount: Long): Long = delegate.read(sink, byteCount)

    override fun timeout(): Timeout = delegate.timeout()

    @Throws(IOException::class)
    override fun close() {
        delegate.close()
    }

    override fun toString(): String = "${javaClass.simpleName}($delegate)"
}
