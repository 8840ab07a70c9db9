package unnamed

/**
 * The format of a banner slot in a list: a standard banner (320x50) or a medium rectangle
 * (300x250). The slot's container is sized by it before the ad arrives.
 */
enum class BannerType(val widthDp: Int, val heightDp: Int) {
    Banner(320, 50),
    BannerRectangle300(300, 250)
}
