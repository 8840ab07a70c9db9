/*
 * Timeout hook for a socket. One override builds a SocketTimeoutException that carries the
 * optional cause. The other closes the socket and logs any failure to close instead of throwing
 * it.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class SocketTimeoutHandler(private val socket: Socket) : tf() {
    override fun v(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun z() {
        try {
            socket.close()
        } catch (e: Exception) {
            w33.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // AssertionErrors that v33.e rejects propagate to the caller. Accepted ones are logged
            // the same way as other close failures.
            if (v33.e(e)) {
                w33.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }

    }
}
