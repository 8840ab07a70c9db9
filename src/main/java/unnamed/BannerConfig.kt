package unnamed

/**
 * One banner slot of a content page: [placement] is the ads manager's alias of the slot
 * (wBannerNewsDetailRelatedNews...); the other values say which content the page shows, for the
 * ad's targeting. (The person screen and the news carousel name it AdConfig2 too.)
 */
data class BannerConfig(
    val placement: String,
    val idSources: String? = null,
    val mainThreadTitle: String? = null,
    val urlLink: String? = null,
    val hasRelatedPrograms: Boolean = false,
    val relatedContentType: String? = null,
    /** The section the page was opened from ("news" by default on the news pages). */
    val section: String? = null
) {
    /** The page's keywords (the article's tags), for the ad's targeting. */
    var keywords: List<String> = emptyList()
        private set

    fun setKeywords(vararg keywords: String) {
        this.keywords = keywords.toList()
    }
}

typealias AdConfig2 = BannerConfig
