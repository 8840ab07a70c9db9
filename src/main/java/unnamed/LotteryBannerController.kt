package unnamed

/**
 * The lottery main screen's banner: attached while the screen is started. The ads here are
 * stand-ins (no ad network), so the banner loads nothing.
 */
class LotteryBannerController {

    var banner: Banner? = null
        private set

    fun attach(host: BannerHost) {
        banner = object : Banner {
            override fun destroy() {}
        }
    }

    fun detach(host: BannerHost) {
        banner?.destroy()
        banner = null
    }
}
