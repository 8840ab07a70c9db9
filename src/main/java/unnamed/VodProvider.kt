package unnamed

/**
 * A VOD provider (the VOD screens' filter and the source of their links), as the screens name it:
 * its id, name, logo (sortOrder, a drawable), link template, app package and type.
 */
typealias VodProvider = DeepLinkInfo
