/*
 * Reads header lines from a source until a blank line, subtracting each line's length from a 256
 * KiB budget that is passed to the source as its limit. The budget belongs to the reader and is
 * shared by all calls to readHeaders.
 */
package unnamed

import java.io.EOFException

class HeaderReader(private val source: hu) {
    // Remaining number of bytes the headers may still take
    private var pos: Long = MAX_HEADER_SIZE

    @Throws(EOFException::class)
    fun readHeaders(): yo1 {
        val builder = yo1.a()
        while (true) {
            val line = readLine()
            // The empty line ending the header block is consumed and not added to the builder.
            if (line.isEmpty()) {
                return builder.f()
            } else {
                builder.c(line)
            }
        }
    }

    @Throws(EOFException::class)
    fun readLine(): String {
        val line = source.o(pos)
        pos -= line.length
        return line
    }

    companion object {
        const val MAX_HEADER_SIZE: Long = 256 * 1024
    }
}
