/*
 * Implements AdProvider on top of the AATKit SDK. configure builds and passes the SDK's start
 * configuration, and consent changes reach reconfigure through consentFlow. load turns a JSON
 * config into an AddapptrAd, which builds its view only when getAdPlacement is called, through the
 * one BannerPlacementProvider that all of this provider's ads share. onStartSession switches every
 * ad network off and marks the foreground tracker as not in the foreground. onStopSession reverses
 * both and then looks up placements again for the cached ads.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AATKitRuntimeConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.SimpleConsent
import org.json.JSONObject
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrBannerView
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrInterstitialView
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrNativeView
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrRewardView
import tv.zenbetix.adsmanager.common.GenericAd

class AddapptrAdProvider(
    private val application: Application,
    private val alternativeBundleId: String?,
    private val testModeAccountId: Int
) : AdProvider {

    /**
     * Holds the ad's type, placement name, optional sizes and the provider's shared placement
     * lookup, so the view is resolved only at display time.
     */
    class AddapptrAd(
        private val type: String,
        private val name: String,
        private val sizes: String?,
        private val placementProvider: BannerPlacementProvider
    ) : LoadedAd {

        override val adType: String?
            get() = type

        override fun getAdPlacement(
            context: Context,
            lifecycleOwner: LifecycleOwner
        ): GenericAd? {
            // Types are matched exactly and only these four are known; any other type, including
            // an empty one, returns null. Only banners receive sizes.
            return when (type) {
                "banner" -> AddapptrBannerView(
                    context,
                    lifecycleOwner,
                    placementProvider.getBannerPlacement(name),
                    sizes
                )
                "native" -> AddapptrNativeView(
                    context,
                    lifecycleOwner,
                    placementProvider.getNativePlacementId(name)
                )
                "reward" -> AddapptrRewardView(
                    context,
                    lifecycleOwner,
                    placementProvider.getRewardedVideoPlacementId(name)
                )
                "interstitial" -> AddapptrInterstitialView(
                    context,
                    lifecycleOwner,
                    placementProvider.getFullscreenPlacementId(name)
                )
                else -> null
            }
        }

        fun getName(): String {
            return name;
        }

        fun getType(): String {
            return type;
        }

        /**
         * The sizes line is left out only when sizes is null. Ads built by load always have a
         * non-null sizes, because optString returns an empty string for a missing key, so they
         * print "sizes:" with nothing after it.
         */
        override fun toString(): String {
            return "AAT\ntype:" + type + "\n" +
                    "name:" + name + "\n" +
                    (if (sizes == null) "" else "sizes:" + sizes)
        }

        /**
         * The placement provider is part of equality, so two ads with the same fields but
         * different providers are not equal. hashCode uses the same four fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddapptrAd) return false

            if (type != other.type) return false
            if (name != other.name) return false
            if (sizes != other.sizes) return false
            if (placementProvider != other.placementProvider) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + name.hashCode()
            // A null sizes contributes 0 to the hash.
            result = 31 * result + (sizes?.hashCode() ?: 0)
            result = 31 * result + placementProvider.hashCode()
            return result
        }
    }

    companion object

    /**
     * Only setUserCanRead writes this flag, and only getUserCanRead reads it.
     */
    private var adsEnabled: Boolean = false
    /**
     * The second argument is ignored. GRANTED maps to obtained consent, and every other state maps
     * to withheld consent.
     */
    private val consentListener = ConsentChangeListener { consent, _ -> reconfigure(consent == PermissionState.GRANTED) }

    private val providerName: String = "addapptr"

    /**
     * One instance is shared by every ad this provider loads and by registerPlacements, so every
     * lookup by name goes through it.
     */
    private val placements = BannerPlacementProvider()

    /**
     * Registered for activity lifecycle callbacks at construction, and switched through
     * setNetworksEnabled.
     */
    private var foregroundTracker = ForegroundTracker()

    init {
        this.application.registerActivityLifecycleCallbacks(foregroundTracker)
    }

    override fun getName() = providerName

    override fun onStartSession() {
        super.onStartSession()
        // Disabling networks also tells the tracker the app is not in the foreground.
        setNetworksEnabled(false)
    }

    override fun onStopSession() {
        super.onStopSession()
        setNetworksEnabled(true)
        // Networks are re-enabled before the placement lookups run.
        registerPlacements()
    }

    @SuppressLint("MissingPermission")
    private fun setNetworksEnabled(enable: Boolean) {
        AdNetwork.values().forEach { AATKit.setNetworkEnabled(it, enable) }
        foregroundTracker.setForeground(enable)
    }

    /**
     * Builds a runtime configuration that still requires consent and changes only the consent
     * value.
     */
    private fun reconfigure(consentGiven: Boolean) {
        val configuration = AATKitRuntimeConfiguration()
        configuration.setConsentRequired(true)
        if (consentGiven) {
            configuration.setConsent(SimpleConsent(NonIABConsent.OBTAINED))
        } else {
            configuration.setConsent(SimpleConsent(NonIABConsent.WITHHELD))
        }
        AATKit.reconfigure(configuration)
    }

    override fun configure(
        context: Context?,
        userConsent: PermissionState,
        geolocConsentState: PermissionState
    ) {
        val configuration = AATKitConfiguration(application)
        configuration.delegate = AddAppTrackBroadcaster(application)
        // A test account id of -1 means no test account is set.
        if (testModeAccountId != -1) {
            configuration.testModeAccountId = testModeAccountId
        }
        // A null or empty bundle id leaves the configuration's default in place.
        if (!alternativeBundleId.isNullOrEmpty()) {
            configuration.alternativeBundleId = alternativeBundleId
        }

        configuration.useDebugShake = AdsLoader.isTestMode()
        // Both conditions must hold. For example, an eligible device with geolocation consent not
        // GRANTED gets false.
        configuration.useGeoLocation = AdsLoader.isDeviceEligible() &&
                geolocConsentState == PermissionState.GRANTED
        configuration.isConsentRequired = true
        // Any consent state other than GRANTED is sent as withheld.
        if (userConsent === PermissionState.GRANTED) {
            configuration.consent = SimpleConsent(NonIABConsent.OBTAINED)
        } else {
            configuration.consent = SimpleConsent(NonIABConsent.WITHHELD)
        }
        AATKit.init(configuration)

        // The keyword targeting and debug screen calls come after AATKit.init.
        AATKit.addAdNetworkForKeywordTargeting(AdNetwork.SMARTAD)

        if (AdsLoader.isTestMode()) {
            enableDebugScreen()
        } else {
            AATKit.disableDebugScreen()
        }

        val adCountry = AdsLoader.getRegion()
        // The region is used only when it is non-null and passes StringUtils.isAlpha. The call
        // then reads the region from AdsLoader again.
        if (adCountry != null && StringUtils.isAlpha(adCountry)) {
            AATKit.setContentTargetingUrl(AdsLoader.getRegion())
        }
    }

    override val consentFlow: ConsentChangeListener
        get() = consentListener

    /**
     * Keeps only the AddapptrAd entries of the loaded-ads copy. For each one, it calls the
     * placement getter that matches its type and discards the result, so the only effect is what
     * that getter does inside the shared provider.
     */
    private fun registerPlacements() {
        val resloadedCopyCache = AdsLoader.loadedAdsCopy
        val sameTypeAds: MutableMap<String, LoadedAd> = mutableMapOf()

        for ((s, loadedAd) in resloadedCopyCache) {
            if (loadedAd is AddapptrAd) {
                sameTypeAds[s] = loadedAd
            }
        }

        for (loadedAd in sameTypeAds.values) {
            val abstractAd = loadedAd as AddapptrAd
            // Types outside the four known ones trigger no lookup.
            when (abstractAd.getType()) {
                "banner" -> placements.getBannerPlacement(abstractAd.getName())
                "interstitial" -> placements.getFullscreenPlacementId(abstractAd.getName())
                "native" -> placements.getNativePlacementId(abstractAd.getName())
                "reward" -> placements.getRewardedVideoPlacementId(abstractAd.getName())
            }
        }
    }

    override fun setUserCanRead(canRead: Boolean) {
        adsEnabled = canRead
    }

    override fun getUserCanRead(): Boolean {
        return adsEnabled
    }

    /**
     * Missing keys become empty strings. An ad without "type" therefore yields null from
     * getAdPlacement.
     */
    override fun load(config: JSONObject): LoadedAd {
        return AddapptrAd(
            config.optString("type"),
            config.optString("placement"),
            config.optString("sizes"),
            placements
        )
    }

    override fun enableDebugScreen() {
        // The parent's behaviour runs first, then verbose SDK logging and the SDK's debug screen
        // are turned on.
        super.enableDebugScreen()
        AATKit.setLogLevel(Log.VERBOSE)
        AATKit.enableDebugScreen()
    }
}
