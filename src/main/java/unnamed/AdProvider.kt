package unnamed

import android.content.Context
import org.json.JSONObject

/**
 * An ad network as AdsLoader drives it: the ads configuration names it by providerId, it builds
 * the placements of its aliases, and it hears the user's consent.
 */
interface AdProvider {
    fun getProviderId(): String = getName()

    /** Called once consent is known, before the SDK is enabled. */
    fun onConsentUpdated(context: Context, state: PermissionState, oldState: PermissionState) =
        configure(context, state, oldState)

    fun getListener(): ConsentChangeListener? = consentFlow

    fun setEnabled(enabled: Boolean) = setUserCanRead(enabled)

    fun isEnabled(): Boolean = getUserCanRead()

    /** The placement of one alias, from its "providerData" object. */
    fun createAd(config: JSONObject): LoadedAd = load(config)

    /** Test set-up of the SDK (AdsLoader calls it only in test mode). */
    fun enableSdk() = enableDebugScreen()

    /** Starts the SDK once ads are enabled. */
    fun startSdk() = onStopSession()

    /** Called when ads are paused (ad-free mode or while a new config loads). */
    fun pause() = onStartSession()

    /*
     * The same calls under the names that the ad SDK's provider (AddapptrAdProvider) gives them: its name in
     * the configuration, set-up with the user's consent, the consent listener, the enabled flag, the placement
     * of an alias, the debug screen, and the ad-free session (started when ads pause, stopped when they start).
     */
    fun getName(): String = javaClass.simpleName

    fun configure(context: Context?, userConsent: PermissionState, geolocConsentState: PermissionState) {}

    val consentFlow: ConsentChangeListener? get() = null

    fun setUserCanRead(canRead: Boolean) {}

    fun getUserCanRead(): Boolean = false

    fun load(config: JSONObject): LoadedAd = throw UnsupportedOperationException("${getName()} places no ad")

    fun enableDebugScreen() {}

    fun onStartSession() {}

    fun onStopSession() {}
}
