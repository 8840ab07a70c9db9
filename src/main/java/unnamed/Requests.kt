package unnamed

/** Request codes of the screens that the guide starts for a result. */
object Requests {

    /** The custom guide, opened from the guide by channel's menu (ChannelGuideFragment). */
    const val REQUEST_GUIDETV = 1010
}
