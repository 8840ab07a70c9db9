package unnamed

import android.content.Context
import org.json.JSONObject

/**
 * An ad network as AdsLoader drives it: the ads configuration names it by providerId, it builds
 * the placements of its aliases, and it hears the user's consent.
 */
interface AdProvider {
    fun getProviderId(): String

    /** Called once consent is known, before the SDK is enabled. */
    fun onConsentUpdated(context: Context, state: PermissionState, oldState: PermissionState) {}

    fun getListener(): ConsentChangeListener?

    fun setEnabled(enabled: Boolean)

    fun isEnabled(): Boolean

    /** The placement of one alias, from its "providerData" object. */
    fun createAd(config: JSONObject): LoadedAd

    /** Test set-up of the SDK (AdsLoader calls it only in test mode). */
    fun enableSdk() {}

    /** Starts the SDK once ads are enabled. */
    fun startSdk() {}

    /** Called when ads are paused (ad-free mode or while a new config loads). */
    fun pause() {}
}
