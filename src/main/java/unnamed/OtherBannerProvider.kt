/*
 * Ad provider that hands out one fixed banner config, or null when the premium settings forbid
 * ads.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context

class OtherBannerProvider(appContext: Context) : AdsInjector.AdProviderBase() {

    private val settings: PremiumManager by lazy {
        val applicationContext = appContext.applicationContext
        val koin = (applicationContext as ComponentCallbacks).getKoin()
        koin.scopeRegistry.rootScope.get(PremiumManager::class, null, null) as PremiumManager
    }

    /**
     * Built at construction, which forces the lazy Koin lookup of PremiumManager then.
     * createAdItem returns this same object for every index and direction.
     */
    private val otherBanner: AdConfig2? =
        if (settings.canShowAds()) AdConfig2("wBannerOther", null, null, null, null, false, "vod") else null

    override fun createAdItem(index: Int, fromStart: Boolean): AdConfig2? {
        return otherBanner
    }

    override fun getStartIndex(): Int = 7
    override fun getItemCount(): Int = 10
    override fun getMinItems(): Int = 5
}
