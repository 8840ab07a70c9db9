/*
 * An ad provider that serves no ads. It runs a location SDK through AdOptions, driven by the
 * user's geolocation consent. start() sets started, turns on the SDK's receiver components,
 * creates AdOptions on first use and launches it, and turns geolocation on only when the
 * fine-location permission and geolocation consent are both granted; it then observes the process
 * lifecycle and pushes the consent to GeolocFeature. stop() reverses those steps and stops
 * observing. Consent reaches the provider through onConsentChanged or consentListener, and both
 * record it in geolocAccepted. While the app is observed, foreground and background events are
 * forwarded to AdOptions.
 */
package elleria.library

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.lorveria.LorveRia

import org.json.JSONObject

import tv.zenbetix.adsmanager.common.GenericAd

import unnamed.AdOptions
import unnamed.AdPlacement
import unnamed.AdProvider
import unnamed.GeolocFeature
import unnamed.ComponentSwitcher
import unnamed.ConsentChangeListener
import unnamed.ConsentState
import unnamed.EnumLookup
import unnamed.PermissionChecker
import unnamed.SampleValues
import unnamed.getKoin

/**
 * Gère le démarrage et le suivi du SDK garvaza.
 */
internal class GeolocAdvertProvider(
        private val appContext: Context,
        private val consentReader: EnumLookup
)  :AdProvider, LifecycleObserver {

    /**
     * Created on the first enabling call and kept after stop(), so a later start() launches the
     * same instance. While it is null, the lifecycle callbacks do nothing.
     */
    private var garvazaManager: AdOptions? = null

    /**
     * Holds the last geolocation consent received, so consent given before start() still applies
     * when start() runs.
     */
    private var geolocAccepted = false

    /**
     * The consent listener re-applies the SDK setup only while this flag and enabled are both
     * true.
     */
    private var started = false

    override var enabled: Boolean=false

    override fun onConsentChanged(context: Context?, userConsent: ConsentState, geolocConsentState: ConsentState) {
        super.onConsentChanged(context, userConsent, geolocConsentState)
        // Only records the flag; unlike consentListener, this neither pushes it to GeolocFeature
        // nor re-applies the SDK setup.
        geolocAccepted = geolocConsentState == ConsentState.GRANTED
    }

    /**
     * Returns the same empty placement whatever the config holds.
     */
    override fun getPlacement(config: JSONObject): AdPlacement {
        return NoAdProvider
    }

    override val walletName = "adWallet"

    override fun prepare() {
        super.prepare()
    }

    override fun stop() {
        super.stop()
        started = false
        manageGarvazaSdk(false)
        // Any Throwable from deactivate is swallowed so that the observer below is still removed.
        try {
            LorveRia.deactivate(appContext)
        } catch (ignore: Throwable) {
            ignore.message
        }
        // After removal, foreground and background events no longer reach AdOptions.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun start() {
        super.start()
        started = true
        manageGarvazaSdk(true)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Pushes the consent recorded before start(), if the provider is enabled.
        propagateGeolocEnabled(geolocAccepted)
    }

    private fun hasLocationPermission(): Boolean {
        // Only the fine-location permission is checked, so a grant of coarse location alone counts
        // as not granted.
        return PermissionChecker.isGranted(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
    }


    @SuppressLint("LogNotTimber")
    private fun manageGarvazaSdk(enable: Boolean) {
        "manageGarvazaSDK() called with: enable = $enable | hasGeolocRuntimePermission= ${hasLocationPermission()} | userAcceptGeoloc = $geolocAccepted"

        // Components toggled by class name: enabled on every enabling call and disabled on every
        // disabling call.
        val garvazaReceiverClassnames = arrayOf(
                "com.garvaza.adotmobsdk.location.receivers.LocationReceiver",
                "com.garvaza.adotmobsdk.location.receivers.GeofenceReceiver"
        )

        // Every Throwable is caught, so start(), stop() and a consent change never fail because of
        // the SDK.
        try {

            if (enable) {
                // This inner try lets AdOptions still be created and launched when switching the
                // receivers on fails.
                try {
                    // Active les récepteurs du SDK garvaza
                    for (className in garvazaReceiverClassnames) {
                        ComponentSwitcher.setComponentEnabled(appContext, className, true)
                    }
                } catch (ignore: Throwable) {
                    ignore.message
                }
                // consentReader.getKey() is read only here, when the instance is first built.
                if (garvazaManager == null) {
                    garvazaManager = AdOptions(appContext, consentReader.getKey(), SampleValues.getInstance())
                }

                // launch() runs on every enabling call, including repeats from consent changes
                // while started.
                garvazaManager?.apply {
                    launch()
                    // Both must hold: a granted permission with consent DENIED still calls
                    // disableGeolocation().
                    if (hasLocationPermission() && geolocAccepted) {
                        enableGeolocation()
                    } else {
                        disableGeolocation()
                    }
                }

            } else {
                // The AdOptions instance is kept; only its geolocation is turned off.
                garvazaManager?.disableGeolocation()

                for (className in garvazaReceiverClassnames) {
                    ComponentSwitcher.setComponentEnabled(appContext, className, false)
                }
            }

        } catch (ignore: Throwable) {
            "manageGarvazaSDK: enable = $enable"
        }
    }

    /**
     * Transmet l'état du consentement géoloc au module de l'application, si le provider est actif.
     */
    private fun propagateGeolocEnabled(enable: Boolean) {
        // Checks enabled but not started, so a consent change reaches GeolocFeature even while the
        // provider is stopped.
        if (enabled) {
            (appContext.applicationContext as ComponentCallbacks).getKoin().registry().rootScope().get<GeolocFeature>(GeolocFeature::class, null, null).setActive(enable)
        }
    }

    /**
     * The process lifecycle's ON_STOP fires when the whole app goes to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        garvazaManager?.onAppBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        garvazaManager?.onAppForeground()
    }


    /**
     * The placement this provider hands out: it creates no ad and reports the type "no-ad".
     */
    object NoAdProvider : AdPlacement {
        override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd? {
            return null
        }

        override val adType: String
            get() = "no-ad"
    }

    /**
     * A consent change calls manageGarvazaSdk(true) only while the provider is enabled and started;
     * otherwise the value is kept and applied by start().
     */
    override val consentListener: ConsentChangeListener = ConsentChangeListener { userConsent, geolocConsentState ->
        onGeolocConsentChanged(this, userConsent, geolocConsentState)
    }

    /**
     * Takes the provider explicitly, but consentListener always passes this instance.
     */
    private fun onGeolocConsentChanged(
            provider: GeolocAdvertProvider,
            userConsent: ConsentState,
            geolocConsentState: ConsentState
    ) {
        provider.geolocAccepted = geolocConsentState == ConsentState.GRANTED
        provider.propagateGeolocEnabled(provider.geolocAccepted)
        if (provider.enabled && provider.started) {
            provider.manageGarvazaSdk(true)
        }
    }

}
