/*
 * Supplies banner ad slots for a section's list, or no banner when the user may not see ads. The
 * premium settings are fetched lazily from Koin's root scope. They are first read while the
 * instance is being built, so Koin must already be started. Each slot index gets the same banner
 * object.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternal
import unnamed.AdInterleavedAdapter.AdsConfig

/** The ad slots of a section's list; [type] is the section that the banners target. */
class BannerAdProvider(appContext: Context, private val type: String = "replay") : AdsConfig() {

    /**
     * Goes through the application context so the lookup works whatever context is passed in.
     */
    private val settingsLazy = lazy {
        val applicationContext = appContext.applicationContext as ComponentCallbacks
        val koin = applicationContext.getKoin()
        val koinScope = koin.getKoin()
        val rootScope = koinScope.rootScope
        rootScope.get(PremiumManager::class, null, null)
    }
    private val settings: PremiumManager
        get() = settingsLazy.value


    /**
     * Evaluated once at construction, so a later change in ad permission does not affect this
     * instance.
     */
    private val banner =
            if (settings.canShowAds())
                BannerSlot(
                        adunit = "wBannerOther", rewarded = false,
                        type = type
                )
            else null
    override val itemCount: Int
        get() = 10
    /**
     * With 7 - 1, the first ad slot is index 6.
     */
    override val startIndex: Int
        get() = 7 - 1

    /**
     * Ignores index and rewarded, and returns null when ads are disabled.
     */
    override fun createAdItem(index: Int, rewarded: Boolean) = banner
}

// Koin's root scope, as this provider reads it.
private fun Koin.getKoin(): Koin = this
@OptIn(KoinInternal::class)
private val Koin.rootScope get() = scopeRegistry.rootScope
