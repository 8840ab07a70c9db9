/*
 * Supplies a news list adapter built on BaseNewsAdapter from the given item view types, together
 * with the ad configuration it interleaves. AdItemProvider asks PremiumManager, when it is
 * constructed, whether banner slots exist at all. It picks the slot ids from the section and maps
 * ad positions to those slots. The adapter also gives each item a stable id taken from its news
 * record.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import elleria.section.news.library.model.NewsLite

open class NewsAdapter(
    typesViewHolder: Array<RecyclerViewTypedAdapter.ItemType<*, *>>,
    appContext: Context,
    sectionId: String,
    station: String? = null,
    forTopSection: Boolean = false,
    // Given by the news list; the adapter does not use them.
    titleBannerConfig: String? = null,
    isLocal: Boolean = false
) : BaseNewsAdapter(
    appContext,
    AdItemProvider(appContext.applicationContext, sectionId, forTopSection, station),
    *typesViewHolder
) {

    /**
     * Items that are not NewsLite, or whose id is null, all share the id -1.
     */
    override fun getItemId(position: Int) = getItem(position)
        .let { it as? NewsLite }?.id?.toLong() ?: -1L

    /**
     * The list's ad slots, by section: "news" lists get the news list's banners, other sections
     * (events) the events' ones. Switched off (isEnabled false): the news list shows no ads.
     */
    class AdItemProvider(
        private val appContext: Context,
        sectionId: String,
        forTopSection: Boolean,
        station: String?) : AdInterleavedAdapter.AdsConfig() {

        /**
         * Fetched from Koin through the application context; the banner initializers below read
         * it, so it is resolved while the provider is being constructed.
         */
        private val adManager: PremiumManager by lazy {
            (appContext.applicationContext as ComponentCallbacks).get<PremiumManager>()
        }

        /**
         * Null when ads may not be shown, which makes createAdItem return null for that position.
         */
        private val topBanner = if (adManager.canShowAds()) {
            BannerSlot(
                id = if ("news" == sectionId) "wBannerNewslistTop"
                else "wBannerEventTop",
                channelNameOverride = station,
                parentSection = sectionId,
                size = BannerType.BannerRectangle300,
                forTopSection = forTopSection
            )
        } else null

        private val middleBanner = if (adManager.canShowAds()) {
            BannerSlot(
                id = if ("news" == sectionId) "wBannerNewslistMiddle"
                else "wBannerEventMiddle",
                channelNameOverride = station,
                parentSection = sectionId,
                size = BannerType.BannerRectangle300,
                forTopSection = forTopSection
            )
        } else null

        private val bottomBanner = if (adManager.canShowAds()) {
            // No size or channel override is given here, so BannerSlot's defaults apply.
            BannerSlot(
                id = if ("news" == sectionId) "wBannerNewslistMiddleAlt"
                else "wBannerEventMiddle",
                parentUrl = "https://www.listings.example/",
                parentSection = sectionId,
                forTopSection = forTopSection
            )
        } else null

        override val startIndex = 7

        override val isEnabled: Boolean
            get() = false

        override val itemCount = 5

        /**
         * Position 1 takes the top banner, every even position the bottom one, and other odd
         * positions the middle one; for example positions 1, 2, 3, 4 give top, bottom, middle,
         * bottom.
         */
        override fun createAdItem(position: Int, last: Boolean) = when {
            position == 1 -> topBanner
            position % 2 == 0 -> bottomBanner
            else -> middleBanner
        }

        override val minItems = 6
    }
}
