package elleria.library.api

/**
 * Identifies which remote backend a request is sent to.
 */
enum class ApiBackend {
    PrismaV2,
    PrismaV3,
    PrismaOPS,
    PrismaVideos,
    Zenbetix,
    Contact,
    Gallery,
    /** The account service of the sign-in library (GraphQL). */
    Pmc,
    /** The VOD catalog and the search's keyword suggestions (elleria.library.api.V1.APIZenbetix). */
    Catalog,
    /** Brightcove's playback service: the player's videos, by account and id (UrlBuilder.getVideoOnNetwork). */
    Playback
}
