package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import elleria.section.news.library.model.NewsLite

open class NewsAdapter(
    typesViewHolder: Array<MultiTypeAdapter.ItemType>,
    appContext: Context,
    sectionId: String,
    station: String? = null,
    forTopSection: Boolean = false
) : MultiTypeAdapter2(
    appContext,
    AdItemProvider(appContext.applicationContext, sectionId, forTopSection, station),
    *typesViewHolder
) {

    /**
     * Every item that is not a NewsLite reports the same id, -1.
     */
    override fun getItemId(position: Int) = getItem(position)
        .let { it as? NewsLite }?.id ?: -1L

    class AdItemProvider(
        private val appContext: Context,
        sectionId: String,
        forTopSection: Boolean,
        station: String?) : AdsAdapter.AdConfig() {

        /**
         * Although lazy, this resolves during construction, because the topBanner initializer
         * reads it first.
         */
        private val adManager: PremiumManager by lazy {
            (appContext.applicationContext as ComponentCallbacks).get<PremiumManager>()
        }

        /**
         * canShowAds is read once per provider. Later changes do not alter these banners.
         */
        private val topBanner = if (adManager.canShowAds()) {
            AdConfig2(
                id = if ("news" == sectionId) "wBannerNewslistTop"
                else "wBannerEventTop",
                channelNameOverride = station,
                parentSection = sectionId,
                size = AdFormat.BannerRectangle300,
                forTopSection = forTopSection
            )
        } else null

        private val middleBanner = if (adManager.canShowAds()) {
            AdConfig2(
                id = if ("news" == sectionId) "wBannerNewslistMiddle"
                else "wBannerEventMiddle",
                channelNameOverride = station,
                parentSection = sectionId,
                size = AdFormat.BannerRectangle300,
                forTopSection = forTopSection
            )
        } else null

        private val bottomBanner = if (adManager.canShowAds()) {
            // No size or channel override is given here, so AdConfig2's defaults apply.
            AdConfig2(
                id = if ("news" == sectionId) "wBannerNewslistMiddleAlt"
                else "wBannerEventMiddle",
                parentUrl = "https://www.listings.example/",
                parentSection = sectionId,
                forTopSection = forTopSection
            )
        } else null

        override fun getStartIndex() = 7

        override val isEnabled: Boolean
            get() = false

        override val adInterval2 = 5

        /**
         * Position 1 gets the top banner, even positions the bottom one, and other odd positions
         * the middle one. For example, 1, 2, 3, 4 give top, bottom, middle, bottom.
         */
        override fun createAdItem(itemPosition: Int, keepPosition: Boolean) = when {
            itemPosition == 1 -> topBanner
            itemPosition % 2 == 0 -> bottomBanner
            else -> middleBanner
        }

        override fun getMinItems() = 6
    }
}
