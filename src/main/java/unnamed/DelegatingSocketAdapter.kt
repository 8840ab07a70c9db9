/*
 * Sets up TLS on sockets by creating a real provider from a factory the first time a matching
 * socket is seen. getSelectedProtocol and configureTlsExtensions both go through that lookup and
 * yield null or do nothing while no provider exists.
 */
package unnamed

import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(
    private val socketAdapterFactory: SocketAdapterFactory
) : SocketTlsProvider {
    /**
     * Once created, this provider is reused for every later socket, including sockets the factory
     * would not match, and it is never reset.
     */
    private var delegate: SocketTlsProvider? = null

    /**
     * Synchronized so that two threads reaching a matching socket at once create only one
     * provider.
     */
    @Synchronized
    private fun findDelegate(sslSocket: SSLSocket): SocketTlsProvider? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.createSocketAdapter(sslSocket)
        }
        return delegate
    }

    /**
     * Matching asks the factory each time and does not depend on whether a provider has been
     * created yet.
     */
    override fun matchesSocket(sslSocket: SSLSocket) = socketAdapterFactory.matchesSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<nr3>
    ) {
        findDelegate(sslSocket)?.configureTlsExtensions(
            sslSocket,
            hostname,
            protocols
        )
    }

    /**
     * Always reports support, whether or not a provider can be created.
     */
    override val isSupported = true


    /**
     * Tells which sockets it handles and creates the adapter used for them.
     */
    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createSocketAdapter(sslSocket: SSLSocket): SocketTlsProvider
    }
}
