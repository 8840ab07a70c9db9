/*
 * Supplies the Outbrain provider that AdsLoader drives. parseConfig passes each entry's
 * providerData to createAd to build an OutbrainAdAdapter. initializeProviders may call enableSdk,
 * which turns on test and debug mode, and enableAds calls startSdk to register the key.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

class OutbrainAdProvider(
    private val context: Context,
    private val outbrainKey: String,
    private val settings: ReminderChangeListener?
) : AdProvider {
    private var enabled = false
    /**
     * Never assigned in this class, so notifyConsentListeners skips this provider.
     */
    private var listener: ConsentChangeListener? = null
    private val defaultDisplaySchema = "row"

    override fun getProviderId(): String = "outbrain"

    override fun onConsentUpdated(
        context: Context, state: ConsentState, oldState: ConsentState
    ) = super.onConsentUpdated(
        context, state, oldState
    )

    override fun getListener(): ConsentChangeListener? = listener

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isEnabled() = enabled

    /**
     * Missing fields fall back to widget type banner and display schema row.
     */
    override fun createAd(config: JSONObject): LoadedAd {
        val widgetId = config.optString("widgetId") ?: ""
        val widgetType = config.optString("type", "banner")
        val displaySchema = config.optString("displaySchema", defaultDisplaySchema)

        return OutbrainAdAdapter(
            placementId = widgetId,
            widgetType = widgetType,
            displaySchema = displaySchema,
            config = settings
        )
    }


    override fun enableSdk() {
        super.enableSdk()
        OutbrainSdk.setTestMode(true)
        OutbrainSdk.setDebugMode(true)
    }

    override fun startSdk() {
        super.startSdk()
        // Registration is skipped when the SDK is already registered. A failed attempt is
        // swallowed, so startSdk returns normally.
        if (OutbrainSdk.isRegistered().not()) {
            try {
                OutbrainSdk.register(context, outbrainKey)
            } catch (ignore: OutbrainSdkException) {
                // Registration failures are ignored.
            }
        }
    }

    companion object OutbrainProviderDefaults
}
