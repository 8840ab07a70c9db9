package unnamed

/**
 * An ad item of a program list (home pages): the ads manager's alias of the slot ([identifier],
 * wBannerHomeHPTop...), the page category for targeting, whether the page is the primary one, the
 * banner format, and the 1-based rank of the slot in the list ([adPosition], set by
 * AdInterleavedAdapter when it inserts the item). The list adapter names it AdConfig, the home
 * banner provider BannerConfig, a section list's provider AdConfig2.
 */
data class BannerSlot(
    val identifier: String,
    val fallbackUrl: String? = null,
    val primary: Boolean = false,
    val category: String? = null,
    val type: BannerType = BannerType.Banner,
    val adPosition: Int = 0
) {
    /** A section list's banner: the slot [adunit], targeted at the section [type]; banners are never [rewarded]. */
    constructor(adunit: String, rewarded: Boolean, type: String) : this(identifier = adunit, category = type)

    /**
     * The news lists' banner: the slot [id] of the list's [parentSection], whose channel name, when
     * there is one, overrides the section for the targeting; [size] is its format.
     */
    constructor(id: String, parentUrl: String? = null, forTopSection: Boolean = false, parentSection: String? = null,
                size: BannerType = BannerType.Banner, channelNameOverride: String? = null) :
        this(identifier = id, fallbackUrl = parentUrl, primary = forTopSection, category = channelNameOverride ?: parentSection, type = size)
}
