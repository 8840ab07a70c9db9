/*
 * Adapts OkHttp's TLS socket setup to Conscrypt sockets. Each method first checks that the socket
 * is a Conscrypt one, and otherwise does nothing or returns null. configureSocket turns on session
 * tickets and sets ALPN names from the given protocols, ignoring the hostname; selectProtocol
 * reads back the negotiated protocol. The companion factory matches a socket only when the
 * Conscrypt platform is supported, and it makes a new provider for each socket.
 */
package unnamed

import javax.net.ssl.SSLSocket
import unnamed.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

class ConscryptSocketTlsProvider : SocketTlsProvider {

    override
    fun isSupported(): Boolean = ConscryptPlatform.isSupported


    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun selectProtocol(sslSocket: SSLSocket): String? {
        return if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else null
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val array = Platform.alpnProtocolNames(protocols).toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, array)
        }
    }


    companion object {
        val factory = object: DeferredSocketTlsProvider.SocketAdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean = ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

            override fun createSocketAdapter(sslSocket: SSLSocket): SocketTlsProvider = ConscryptSocketTlsProvider()
        }
    }
}
