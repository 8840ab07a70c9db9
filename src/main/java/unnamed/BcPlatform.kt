/*
 * Adapts BouncyCastle JSSE sockets for ALPN. FACTORY recognises a BCSSLSocket only when
 * BouncyCastlePlatform reports support, and then creates a BcPlatform for it. configureSocket
 * writes the offered protocol names into the socket's parameters before the handshake, and
 * selectProtocol reads back the negotiated one afterwards.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLSocket

class BcPlatform : SocketAdapter {
    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun selectProtocol(sslSocket: SSLSocket): String? {
        // Casts without checking, so callers must first confirm matchesSocket. An empty negotiated
        // name is reported as null, the same as no protocol.
        val protocol = (sslSocket as BCSSLSocket).applicationProtocol
        return when (protocol) {
            null, "" -> null
            else -> protocol
        }
    }

    override fun configureSocket(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<Protocol>
    ) {
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            val sslParameters = bcSocket.parameters
            // ALPN protocol names offered during the handshake
            sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            // The edited parameters are assigned back so the socket receives the new protocol
            // list.
            bcSocket.parameters = sslParameters
        }
    }

    companion object {
        val FACTORY: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                    BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

            override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter = BcPlatform()
        }
    }
}
