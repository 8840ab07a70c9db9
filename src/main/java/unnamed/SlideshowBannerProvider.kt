/*
 * Supplies one slideshow banner config for every ad slot. Whether ads may show is decided once, at
 * construction, from the premium manager's canShowAds answer. When ads are not allowed, every slot
 * gets null.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context

class SlideshowBannerProvider(appContext: Context) : AdsAdapter.AdProviderBase() {

    private val lazyConfig = lazy {
        u70.a(appContext.applicationContext as ComponentCallbacks).e().i().g(PremiumManager::class, null, null) as PremiumManager
    }

    /**
     * This initializer runs during construction and reads config, so lazyConfig above must already
     * be initialized by then.
     */
    private val slideshowBanner: BannerConfig? = if (config.canShowAds()) {
        BannerConfig("wBannerSlideshow", isSlideshow = true, tag = "slideshow")
    } else null

    private val config
        get() = lazyConfig.value

    override fun getFirstAdPosition(): Int {
        return 7
    }

    override fun getAdInterval(): Int {
        return 10
    }

    override fun getBanner(position: Int, isBottom: Boolean) = slideshowBanner
}
