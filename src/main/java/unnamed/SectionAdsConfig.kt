package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get

/**
 * The ad slots of a section's list (the video player's up-next strip names it AdsConfig with its
 * section, "video_player"): one "wBannerOther" banner targeted at the section, first after the
 * 6th item and then every 10 items, or none when the user may not see ads (decided once, when the
 * list is made).
 */
class SectionAdsConfig(appContext: Context, sectionId: String) : AdInterleavedAdapter.AdsConfig() {

    private val banner: BannerSlot? =
        if ((appContext.applicationContext as ComponentCallbacks).get<PremiumManager>().canShowAds())
            BannerSlot(identifier = "wBannerOther", category = sectionId)
        else null

    override val startIndex: Int = 7

    override val itemCount: Int = 10

    override fun createAdItem(position: Int, last: Boolean): BannerSlot? = banner
}
