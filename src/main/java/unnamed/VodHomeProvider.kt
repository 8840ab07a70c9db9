package unnamed

import android.content.Context

/**
 * The VOD home of the "netflix" section (VodSectionHandler): the provider's highlights and its
 * titles by format; its links open the provider's app or site.
 */
class VodHomeProvider : BaseVodHomeFragment() {

    override fun getSpanCount() = 1

    override fun createVodProvider(context: Context): VodProvider =
        VodProvider(1, "Netflix", R.drawable.vod_section_handler_033a, "https://www.netflix.com/search?q=%s",
            "com.netflix.mediaclient", "netflix")

    companion object factory {
        fun newInstance() = VodHomeProvider()
    }
}
