package unnamed

/**
 * One banner slot of a content page: [placement] is the ads manager's alias of the slot
 * (wBannerNewsDetailRelatedNews...); the other values say which content the page shows, for the
 * ad's targeting. (The person screen and the news carousel name it AdConfig2 too, the article
 * page AdConfig.) The pages give the same values under their own names: the news pages (tag,
 * entityId, entityName, entityTag), the program pages (id, programId, programTitle, programLink,
 * page) and the article page (fromSection), through the constructors below.
 */
data class BannerConfig(
    val placement: String,
    val idSources: String? = null,
    val mainThreadTitle: String? = null,
    val urlLink: String? = null,
    val hasRelatedPrograms: Boolean = false,
    val relatedContentType: String? = null,
    /** The section the page was opened from ("news" by default on the news pages). */
    val section: String? = null,
    /** Whether the banner stays on screen while the page scrolls. */
    val isSticky: Boolean = false,
    /** Whether the ads manager may reload the banner by itself (BannerBinder hands it on as its auto reload). */
    val refreshable: Boolean = true,
    /** Whether the page's content is for children. */
    val isKidContent: Boolean = false,
    /** The content's subtitle (the news pages). */
    val entityTag: String? = null,
    /** The native slot of the program pages ("program"). */
    val programNativeId: String? = null,
    /** The type of the season pages ("collection"). */
    val pageType: String? = null
) {
    constructor(tag: String, entityId: String?, entityName: String?, entityTag: String?, section: String?, refreshable: Boolean = true) :
        this(placement = tag, idSources = entityId, mainThreadTitle = entityName, section = section, refreshable = refreshable, entityTag = entityTag)

    constructor(id: String, programId: String?, programTitle: String?, programLink: String?, isKidContent: Boolean, page: String?) :
        this(placement = id, idSources = programId, mainThreadTitle = programTitle, urlLink = programLink, section = page, isKidContent = isKidContent)

    constructor(placement: String, idSources: String?, mainThreadTitle: String?, entityTag: String?, fromSection: String?) :
        this(placement = placement, idSources = idSources, mainThreadTitle = mainThreadTitle, section = fromSection, entityTag = entityTag)

    /** The page's keywords (the article's tags), for the ad's targeting. */
    var keywords: List<String> = emptyList()
        private set

    fun setKeywords(vararg keywords: String) {
        this.keywords = keywords.toList()
    }
}

typealias AdConfig2 = BannerConfig
