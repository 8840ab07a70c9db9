package tv.zenbetix.library

import android.annotation.SuppressLint
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Accepts every certificate. Used only for the boxes of the local network (self-signed
 * certificates), whose host names a local-only verifier checks.
 */
@SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
class TrustAllManager : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
