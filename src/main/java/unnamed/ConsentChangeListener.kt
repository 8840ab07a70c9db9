package unnamed

/**
 * Told by AdsLoader.notifyConsentListeners when the user's consent changes.
 */
fun interface ConsentChangeListener {
    fun onConsentChanged(consent: PermissionState, fallback: PermissionState)
}
