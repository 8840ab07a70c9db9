/*
 * Contract for a TLS backend: support and socket checks, socket setup for a host and protocols,
 * and a nullable selected protocol.
 */
package unnamed

import javax.net.ssl.SSLSocket

interface SocketTlsProvider {
    fun isSupported(): Boolean

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun configureSocket(
        sslSocket: SSLSocket,
        destinationHost: String,
        protocols: List<Protocol>
    )

    fun selectProtocol(sslSocket: SSLSocket): String?
}
