/*
 * Supplies an OkHttp Platform for Android API 29 and later. TLS extension setup and protocol
 * selection go to the first socket adapter that matches the socket, and cleartext checks go to
 * NetworkSecurityPolicy. Certificate chain cleaning falls back to the superclass when
 * AndroidCertificateChainCleaner.a yields null.
 */
package okhttp3.internal.platform

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import unnamed.AndroidCertificateChainCleaner
import unnamed.AndroidSocketTlsProvider
import unnamed.BcPlatform
import unnamed.CertificateChainCleaner
import unnamed.ConscryptPlatform
import unnamed.DelegatingSocketAdapter
import unnamed.JdkSocketAdapters
import unnamed.Protocol

internal class a : Platform() {

    /**
     * List order sets priority. Null entries are dropped, only adapters reporting isSupported are
     * kept, and the methods below use the first one that matches.
     */
    private val d = listOfNotNull(
        AndroidSocketTlsProvider.create(),
        DelegatingSocketAdapter(JdkSocketAdapters.factory()),
        DelegatingSocketAdapter(ConscryptPlatform.a()),
        DelegatingSocketAdapter(BcPlatform.factory())
    )
        .filter { it.isSupported() }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner =
        AndroidCertificateChainCleaner.a(trustManager) ?: super.buildCertificateChainCleaner(trustManager)

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // When no adapter matches, the socket is left unconfigured, and getSelectedProtocol
        // likewise returns null.
        d.firstOrNull { it.matchesSocket(sslSocket) }?.configureSocket(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        d.firstOrNull { it.matchesSocket(sslSocket) }?.selectProtocol(sslSocket)

    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        // Evaluated once when the companion is loaded. a() returns a platform only when this is
        // true and returns null otherwise.
        private val e: Boolean = Platform.isAndroid && Build.VERSION.SDK_INT >= 29

        fun b() = e

        // Qualified so that the constructor is called rather than this function
        fun a(): Platform? = when {
            b() -> okhttp3.internal.platform.a()
            else -> null
        }
    }
}
