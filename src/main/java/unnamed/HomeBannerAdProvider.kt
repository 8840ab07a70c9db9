/*
 * Supplies banner slots for the home list's ad interleaving. Premium settings come lazily from
 * Koin through the application context. At construction up to four banner configs are built, each
 * left null when those settings forbid it. startIndex and itemCount depend on tablet, screen size
 * and grid style, and createAdItem picks a banner for each slot position.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import elleria.library.manager.BaseAccountManager
import unnamed.AdInterleavedAdapter.AdsConfig
import unnamed.BannerSlot as BannerConfig

class HomeBannerAdProvider(private val appContext: Context, isHomePageHp: Boolean, isPrimary: Boolean, private val tvGridStyle: BaseAccountManager.GridStyle) : AdsConfig() {
    /**
     * Must stay declared above the banner fields, because their initializers read settings, which
     * reads this lazy.
     */
    private val settingsLazy: kotlin.Lazy<PremiumManager> = lazy {
        (appContext.applicationContext as ComponentCallbacks).get<PremiumManager>()
    }


    private val bottomBanner: BannerConfig? = if (settings.canShowStandardAds()) {
        BannerConfig(
            identifier = if (isHomePageHp) "wBannerHomeHPBottom" else "wBannerHomeOtherBottom",
            fallbackUrl = "https://www.tv-guide.example/",
            primary = isPrimary,
            category = "home",
            type = BannerType.Banner
        )
    } else {
        null
    }

    private val topBanner: BannerConfig? = if (settings.canShowAds() || settings.canShowAdsIn(appContext)) {
        BannerConfig(
            identifier = if (isHomePageHp) "wBannerHomeHPTop" else "wBannerHomeOtherTop",
            category = "home",
            primary = isPrimary,
            type = BannerType.BannerRectangle300
        )
    } else {
        null
    }

    /**
     * Needs canShowAds itself, not just canShowAdsIn, and exists only for the primary provider.
     * When present it shifts the other banners down one slot.
     */
    private val firstExclusiveBanner: BannerConfig? = if (settings.canShowAds() && settings.isExclusiveTopBanner() && isPrimary) {
        BannerConfig(
            identifier = "wBannerHomeHPFirstExclusive",
            category = "home",
            primary = isPrimary
        )
    } else {
        null
    }

    private val middleBanner: BannerConfig? = if (settings.canShowAds() || settings.canShowAdsIn(appContext)) {
        BannerConfig(
            identifier = if (isHomePageHp) "wBannerHomeHPMiddle" else "wBannerHomeOtherMiddle",
            category = "home",
            primary = isPrimary,
            type = BannerType.BannerRectangle300
        )
    } else {
        null
    }

    private val settings: PremiumManager
        get() = settingsLazy.value

    /**
     * An exclusive banner starts ads at index 1 before any screen check. Otherwise tablets start
     * at 7. A phone 600 dp tall or less starts at 5 with the LIGHT grid and 4 without; taller
     * phones start at 7 and 5.
     */
    override val startIndex: Int get() = when {
        firstExclusiveBanner != null -> 1
        DeviceUtils.isTablet(appContext) -> 7
        appContext.resources.configuration.screenHeightDp <= 600 -> {
            if (tvGridStyle == BaseAccountManager.GridStyle.LIGHT) {
                5
            } else {
                4
            }
        }
        tvGridStyle == BaseAccountManager.GridStyle.LIGHT -> 7
        else -> 5
    }

    override val itemCount: Int get() = when {
        DeviceUtils.isTablet(appContext) -> 10
        appContext.resources.configuration.smallestScreenWidthDp <= 360 -> 6
        else -> 9
    }

    override val isEnabled: Boolean get() = true

    override fun createAdItem(position: Int, isBottom: Boolean): BannerConfig? = when {
        isBottom -> bottomBanner
        // Position 1 takes the exclusive banner if present, else the top one, and position 2 then
        // falls back to the top banner. So the order is exclusive, top, middle with an exclusive
        // banner, and top, middle, middle without it.
        position == 1 -> firstExclusiveBanner ?: topBanner
        position == 2 -> if (firstExclusiveBanner != null) {
            topBanner
        } else {
            middleBanner
        }
        else -> middleBanner
    }

    override val minItems: Int get() = 3
}
