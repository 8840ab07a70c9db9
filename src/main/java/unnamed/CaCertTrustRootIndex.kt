/*
 * Looks up the issuer of a certificate among a fixed set of trusted CA certificates. Certificates
 * are grouped by subject when the index is built. A lookup takes the group whose subject matches
 * the certificate's issuer name and returns the first member whose public key verifies its
 * signature.
 */
package unnamed

import java.security.cert.X509Certificate
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

/**
 * Index of trusted CA certificates by subject, used to find the issuer of a certificate.
 */
internal class CaCertTrustRootIndex(vararg caCerts: X509Certificate) : TrustRootIndex {

    /**
     * Keyed by each CA's subject, not its issuer; LinkedHashSet keeps insertion order and drops
     * equal certificates.
     */
    private val trustedCertsByIssuer = mutableMapOf<X500Principal,MutableSet<X509Certificate>>()

    init {
        caCerts.forEach { caCert ->
            trustedCertsByIssuer.getOrPut(caCert.subjectX500Principal, {LinkedHashSet()}) += caCert
        }
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val candidates = trustedCertsByIssuer[cert.issuerX500Principal] ?: return null
        for (candidate in candidates) {
            try {
                cert.verify(candidate.publicKey)
                return candidate
            } catch (_: Exception) {
                // Not a match.
            }
        }

        return null // No issuer matched.
    }

    override fun equals(other: Any?): Boolean {
        return other === this || other is CaCertTrustRootIndex && other.trustedCertsByIssuer == trustedCertsByIssuer
    }

    override fun hashCode(): Int {
        return trustedCertsByIssuer.hashCode()
    }
}
