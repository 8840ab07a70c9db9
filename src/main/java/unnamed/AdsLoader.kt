/*
 * Holds process-wide ad state. init reads an ImageLoaderConfig, registers its providers by id, and
 * then either initializes them at once or keeps the config pending. loadConfig then parses a JSON
 * config on a background coroutine into ad entries keyed by alias. The adsEnabled flag is true
 * while ads are stopped and false once enableAds has started the SDKs, and getAd hands out ads
 * only in that started state. Each load pauses running ads on the main thread, rebuilds loadedAds,
 * and then restarts them.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.zenbetix.adsmanager.common.GenericAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.PermissionState as ConsentState

@SuppressLint("StaticFieldLeak")
object AdsLoader {

    /**
     * Set only by init. isDeviceEligible reads it only when deviceCheckEnabled is true, and that
     * flag is false until init sets it.
     */
    private lateinit var context: Context

    /**
     * True while ads are stopped: pauseAds sets it, enableAds clears it, and init takes its first
     * value from the config's memoryCache.
     */
    private var adsEnabled = true

    private var testMode = false
    private var deviceCheckEnabled = false
    private var consent: EnumLookup? = null
    private var settings: AdImageLoader? = null
    /**
     * Kept by init when providers cannot be initialized yet, then run and cleared by enableAds.
     */
    private var pendingConfig: ImageLoaderConfig? = null
    private var region: String? = null
    /**
     * The latest load's scope, which loadConfig cancels before starting another.
     */
    private var loadJob: CoroutineScope? = null
    /** Set while enableAds waits for the user's consent; notifyConsentListeners then tries again. */
    private var waitingForConsent = false
    private val loadedAds = hashMapOf<String,LoadedAd>()
    /** Lets only one config load at a time fill loadedAds. */
    private val loadMutex = Mutex()
    /**
     * Returns a copy, so callers do not see a later load clear and refill the map.
     */
    val loadedAdsCopy
        get() = loadedAds.toMap()
    /**
     * Keyed by getProviderId, so a second provider with the same id replaces the first.
     */
    private val adProviders = hashMapOf<String, AdProvider>()

    fun isEnabled() = adsEnabled

    fun isTestMode() = testMode

    fun getRegion() = region

    fun getSettings() = settings

    fun isDeviceEligible(): Boolean = deviceCheckEnabled && DeviceChecker.isEligible(context)


    fun getLoadedAdByAlias(alias: String) = loadedAds[alias]


    /**
     * Gives an ad only while started (isEnabled() false); otherwise, or for a null or unknown
     * alias, it gives null.
     */
    fun getAd(context: Context, lifecycleOwner: LifecycleOwner,alias: String?) = when {
        !isEnabled() -> loadedAds[alias]?.createAd(context, lifecycleOwner)
        else -> null
    }
    /**
     * Does nothing before init has set consent.
     */
    internal fun notifyConsentListeners() {
        val consent = consent ?: return
        adProviders
            .filter { it.value.isEnabled() && it.value.getListener() != null }
            .map { it.value }
            .forEach {
                it.getListener()?.onConsentChanged(
                    fallback = consent.fallbackValue, consent = consent.enumValue
                )
            }
        // A start of the ads held back until consent was answered is tried again.
        if (waitingForConsent) enableAds()
    }

    /**
     * Acts only while started, so a second call does nothing.
     */
    internal fun pauseAds() = synchronized(this) {
        if (!isEnabled()) {
            adProviders.forEach {
                it.value.pause()
            }
            adsEnabled = true
        }
    }

    /**
     * Acts only while stopped. With consent NOT_ANSWERED it only marks the wait. Otherwise it
     * initializes any pending config, starts every registered SDK and marks ads started.
     */
    internal fun enableAds(): kotlin.Unit = synchronized(this) {
        if (isEnabled()) {
            if (consent?.enumValue == ConsentState.NOT_ANSWERED) {
                logDebug("CMP should be answered before enable Ads !")
                waitingForConsent = true
                return
            }
            waitingForConsent = false
            pendingConfig?.apply {
                initializeProviders(this)
            }
            adProviders.forEach { (_, value) ->
                value.startSdk()
            }
            adsEnabled = false
        }
    }


    /**
     * Example: with memoryCache false and consent answered, providers are initialized here; the
     * load below then pauses, parses and calls enableAds, which starts the SDKs. With memoryCache
     * true, nothing starts until something calls enableAds.
     */
    fun init(adConfig: ImageLoaderConfig) {
        context = adConfig.context.applicationContext
        deviceCheckEnabled = adConfig.fadeIn
        testMode = adConfig.diskCache
        settings = adConfig.imageLoader
        consent = adConfig.cachePolicy
        region = adConfig.tag
        adsEnabled = adConfig.memoryCache
        adConfig.providers.forEach {
            adProviders[it.getProviderId()] = it
        }
        val validConsentAnswered = consent?.enumValue?.isAnswered ?: false

        if (adsEnabled.not() && validConsentAnswered) {
            initializeProviders(adConfig)
        } else {
            pendingConfig = adConfig
        }
        loadConfig(adConfig.config)
    }

    /**
     * Clears pendingConfig first so that enableAds does not initialize the same config again. A
     * missing consent is sent as UNKNOWN, and enableSdk runs only when diskCache is set.
     */
    private fun initializeProviders(config: ImageLoaderConfig) {
        pendingConfig = null
        val consent = consent?.enumValue ?: ConsentState.UNKNOWN
        val fallback = this.consent?.fallbackValue ?: ConsentState.UNKNOWN
        config.providers.forEach {
            it.onConsentUpdated(
                context = context, state = consent, oldState = fallback
            )
            if (config.diskCache) it.enableSdk()
        }
    }


    /**
     * Pause and restart happen only if ads were running when this load began.
     */
    private suspend fun loadConfigJson(configJson: String?) {
        val isAdsEnabled = !isEnabled()

        // A load cancelled on the way still re-enables what it paused.
        try {
            if (isAdsEnabled) {
                withContext(NonCancellable + Dispatchers.Main) {
                    pauseAds()
                }
            }

            // Held for the parse only, not across the switches to the main thread.
            loadMutex.withLock { parseConfig(configJson) }
        } finally {
            if (isAdsEnabled) {
                withContext(NonCancellable + Dispatchers.Main) {
                    enableAds()
                }
            }
        }
    }

    /**
     * Old entries are cleared first, so a null or unparsable config leaves no ads. A
     * JSONException, such as an entry without providerData, stops the parse and keeps only the
     * entries made before it.
     */
    private fun parseConfig(configJson: String?) {
        loadedAds.clear()

        configJson?.let {
            try {
                with(JSONObject(configJson)) {
                    keys().forEach { key ->
                        logDebug("Deal with $key")
                        val config = get(key)
                        when (config) {
                            is JSONObject -> {
                                logDebug("$key is a Provider")
                                val providerId = config.optString("providerId")
                                val provider = adProviders[providerId]
                                if (provider == null) {
                                    logError("adProvider $providerId not found")
                                } else {
                                    loadedAds[key] = provider.createAd(
                                        config.getJSONObject("providerData")
                                    )
                                }
                            }

                            is JSONArray -> {
                                // Example: "c": ["top", "x"] with "top" already stored adds a
                                // CascadeAdConfig under c with top's adType and both aliases. Only
                                // the first alias is looked up, and it must have been stored
                                // earlier in this parse. An empty array adds nothing.
                                val listOfAliases = arrayListOf<String>()
                                for (index in 0 until config.length()) {
                                    (config[index] as? String)?.let { listOfAliases.add(it) }
                                        ?: logError("cascade $key holds a non-string element at $index")
                                }
                                listOfAliases.firstOrNull()?.let { alias ->
                                    getLoadedAdByAlias(alias)
                                        ?.let { loadedAd ->
                                            loadedAds[key] = CascadeAdConfig(
                                                adType = loadedAd.adType,
                                                subAlias = key,
                                                listOfAliases = listOfAliases
                                            )

                                        } ?: logError("$alias not found in loadedConfig")
                                }
                            }

                            else -> {
                                logError("unknown tag $config for key $key")
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                logError("error while parsing the given config $e")
            }

        } ?: run {
            logError("config can not be null")
        }
    }

    /**
     * Each call cancels the previous load and runs the new one on Dispatchers.Default.
     */
    fun loadConfig(configJson: String?) {
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.Default).also {
            it.launch {
                loadConfigJson(configJson)
            }
        }
    }

    fun logDebug(message: String) {
        // Messages are not written anywhere; only the test mode flag is read.
        isTestMode()
    }

    fun logError(message: String) {
        // Messages are not written anywhere; only the test mode flag is read.
        isTestMode()
    }

}
