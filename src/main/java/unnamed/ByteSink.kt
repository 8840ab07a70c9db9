/*
 * Flushable, closable target taking byte counts from a Buffer, with a Timeout.
 */
package unnamed

import java.io.Closeable
import java.io.Flushable

interface ByteSink : Flushable, Closeable {
    fun write(source: Buffer, byteCount: Long)

    override fun flush()

    fun timeout(): Timeout

    override fun close()
}
