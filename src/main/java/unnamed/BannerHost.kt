package unnamed

/** A screen that shows an ad banner, while its controller has one attached. */
interface BannerHost {
    val banner: Banner?
}
