package unnamed

import android.content.Context

/**
 * The VOD home of the "prime_video" section (VodSectionHandler): the provider's highlights and its
 * titles by format; its links open the provider's app or site.
 */
class PrimeVideoProvider : BaseVodHomeFragment() {

    override fun getSpanCount() = 1

    override fun createVodProvider(context: Context): VodProvider =
        VodProvider(2, "Prime Video", R.drawable.vod_section_handler_035f, "https://www.primevideo.com/search/?phrase=%s",
            "com.amazon.avod.thirdpartyclient", "prime_video")

    companion object factory {
        fun newInstance() = PrimeVideoProvider()
    }
}
