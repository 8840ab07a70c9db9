/*
 * Computes the user's premium level, which decides whether ads appear, and answers whether banners
 * and interstitials may be shown. refreshPremiumLevel starts from the stored level and forces 5
 * when ads are ruled out. It then turns low levels into temporary premium or free by launch count
 * and notifies listeners on a change. setPremiumLevel and applyLicenseType store a level and then
 * refresh. Interstitials are rate-limited by a last-shown time kept both in memory and in
 * preferences.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import elleria.LicenseType
import org.koin.android.ext.android.getKoin

class PremiumManager(
    private val application: Application,
    private var prefsEnabled: Boolean,
    private val tabletMode: Boolean
) {

    /**
     * Resolved from Koin on first access, so the container must provide it by then.
     */
    private val remoteConfig: RemoteConfigHelper by lazy {
        application.getKoin().get()
    }

    private val launchStats: ApiConfig by lazy {
        application.getKoin().get()
    }

    /**
     * -1 means not yet computed; until refreshPremiumLevel runs, -1 still counts as free.
     */
    private var premiumLevel: Int = -1
    /**
     * Remote flag read once on first access and cached for this instance's lifetime.
     */
    private val exclusiveTopBanner: Boolean by lazy { remoteConfig.getBoolean("ads_have_exclusive_top_banner") }

    /**
     * A negative value means not yet loaded; canShowInterstitial reads it from preferences when it
     * first needs it.
     */
    private var lastInterstitialTime: Long = -1L
    private val premiumChangeListeners: MutableList<PremiumChangeListener> = ArrayList()

    interface PremiumChangeListener {
        fun onPremiumLevelChanged(
            oldPremiumLevel: Int,
            newPremiumLevel: Int
        )
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified once per change.
     */
    fun addPremiumChangeListener(userPremiumChangeListener: PremiumChangeListener) {
        if (!premiumChangeListeners.contains(userPremiumChangeListener)) {
            premiumChangeListeners.add(userPremiumChangeListener)
        }
    }

    /**
     * A null context throws NullPointerException through the non-null assertion.
     */
    fun hasCoarseLocationPermission(context: Context?): Boolean {
        return ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Unlike canShowAdsIn, this also requires a connection and an allowed region, both checked
     * against the application context.
     */
    fun canShowAds(): Boolean {
        return !AdRestrictions.isBlocked(application) && isFreeUser && DeviceUtils.isOnline(application)
            && DeviceUtils.isRegionAllowed(application)
    }

    fun canShowAdsIn(context: Context): Boolean {
        return !AdRestrictions.isBlocked(context) && isFreeUser && DeviceUtils.isAdsSupported(context)
    }

    fun canShowInterstitial(): Boolean {
        if (isPremium) {
            return false
        }
        if (lastInterstitialTime < 0) {
            lastInterstitialTime = PrefsHelper.getLong2(application, PREF_LAST_TIME_INTERSTITAL_SHOWED)
        }

        // Blocks interstitials within 60,000 ms of the last one: shown 30 s ago gives false, while
        // 90 s ago falls through to the remote flag, free status and the restriction check.
        return if (lastInterstitialTime > 0 && System.currentTimeMillis() - lastInterstitialTime < 1000 * 60) {
            false
        } else remoteConfig.getBoolean("ads_interstitials_enabled") && isFreeUser && !AdRestrictions.isBlocked(
            application
        )
    }

    fun canShowStandardAds(): Boolean {
        return !AdRestrictions.isBlocked(application) && isFreeUser
    }

    fun shouldShowAds(): Boolean {
        return canShowAds()
    }

    fun getPremiumLevel(): Int {
        return premiumLevel
    }

    fun isTabletMode(): Boolean {
        return tabletMode
    }

    fun isExclusiveTopBanner(): Boolean {
        return exclusiveTopBanner
    }

    fun getPremiumLevelName(): String {
        return premiumLevelName(premiumLevel)
    }

    fun getPremiumLevelCode(): String {
        return premiumLevelCode(premiumLevel)
    }

    /**
     * Levels at or below 0 are free and 1 and above are premium, so exactly one of the two flags
     * holds.
     */
    val isFreeUser: Boolean get() = premiumLevel <= 0
    val isPremium: Boolean get() = premiumLevel >= 1

    fun refreshPremiumLevel() {

        val oldValue = getPremiumLevelName()
        // premium level saved in preferences
        val premiumLevelSaved = PrefsHelper.getInt2(application, PREF_USER_PREMIUM_LEVEL)

        // a saved "other" premium level (5) is ignored
        var calculatedPremiumLevel = if (premiumLevelSaved == 5) -1 else premiumLevelSaved

        // low-end devices are treated as premium so ads don't harm performance
        val deviceIsLowEnd = DeviceUtils.isLowEndDevice(application)
        val adsEnabled = remoteConfig.getBoolean("ads_enabled")

        // if accessibility touch exploration is enabled, ads are not allowed
        val am = application.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // A missing accessibility manager counts as not in use; the service and touch exploration
        // must both be on.
        val isUsingAccessibility = (am?.isEnabled ?: false) && am?.isTouchExplorationEnabled ?: false

        // Any ruling-out condition forces 5, overriding whatever was stored, paid levels included.
        calculatedPremiumLevel =
            if (prefsEnabled && adsEnabled && !deviceIsLowEnd && !isUsingAccessibility) calculatedPremiumLevel else 5

        // Levels -1, 0 and 1 become temporary premium while launches stay at or under the remote
        // limit: with a limit of 5, 3 launches give 1 and 6 launches give 0.
        if (calculatedPremiumLevel <= 1) {
            // free users stay temporary premium until the launch count passes the remote limit
            calculatedPremiumLevel =
                if (launchStats.launchCount() > remoteConfig.getLong("ads_nb_premium_launch")) 0 else 1
        }

        val newValue = premiumLevelName(calculatedPremiumLevel)

        // keep the previous level to notify listeners of the change
        val oldPremiumLevel = premiumLevel
        // Listeners are called synchronously, in registration order, only when the level actually
        // changes.
        if (calculatedPremiumLevel != oldPremiumLevel) {
            premiumLevel = calculatedPremiumLevel
            premiumChangeListeners.forEach { it.onPremiumLevelChanged(oldPremiumLevel, getPremiumLevel()) }
        }
    }

    fun removePremiumChangeListener(userPremiumChangeListener: PremiumChangeListener) {
        premiumChangeListeners.remove(userPremiumChangeListener)
    }

    /**
     * The stored value is only an input to refresh: storing 2 with ads disabled yields 5, and a
     * stored 5 is read back as -1.
     */
    fun setPremiumLevel(i: Int) {
        PrefsHelper.putInt2(application, PREF_USER_PREMIUM_LEVEL, i)
        refreshPremiumLevel()
    }


    /**
     * Readable name for a level; anything outside 0 to 5, -1 included, is NOT_DEFINED.
     */
    private fun premiumLevelName(premiumLevel: Int): String {
        return when (premiumLevel) {
            0 -> "NOT_PREMIUM"
            1 -> "PREMIUM_TEMPORARY"
            2 -> "PREMIUM_LICENCE"
            3 -> "PREMIUM_SUBSCRIPTION_MONTHLY"
            4 -> "PREMIUM_SUBSCRIPTION_YEARLY"
            5 -> "PREMIUM_OTHER"
            else -> "NOT_DEFINED"
        }
    }

    private fun premiumLevelCode(premiumLevel: Int): String {
        return when (premiumLevel) {
            0 -> "NP"
            1 -> "PT"
            2 -> "PL"
            3 -> "PSM"
            4 -> "PSY"
            5 -> "PO"
            else -> "ND"
        }
    }

    /**
     * Updates the time both in memory and in preferences, so a new instance still applies the
     * 60-second gate.
     */
    fun recordInterstitialShown() {
        lastInterstitialTime = System.currentTimeMillis()
        PrefsHelper.putLong2(application, PREF_LAST_TIME_INTERSTITAL_SHOWED, lastInterstitialTime)
    }

    /**
     * Lifetime maps to 2, monthly to 3 and yearly to 4; any other type stores 0.
     */
    fun applyLicenseType(licenseType: LicenseType) {
        setPremiumLevel(when (licenseType) {
            LicenseType.LICENSE_LIFE -> 2
            LicenseType.LICENSE_SUBSCRIPTION_MONTHLY -> 3
            LicenseType.LICENSE_SUBSCRIPTION_YEARLY -> 4
            else -> 0
        })
    }

    companion object {
        private const val PREF_USER_PREMIUM_LEVEL = "pref_user_premium_level"
        private const val PREF_LAST_TIME_INTERSTITAL_SHOWED = "pref_last_time_interstital_showed"
    }

}
