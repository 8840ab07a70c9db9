package unnamed

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * Registers the video sections in the app's section registry, at the application's start:
 * "replay", the replay home (ReplayFeature: its screen is ReplayHomeFragment), and "video", the videos home (VideoDeepLinkHandler: its screen is VideoHomeFragment, which the main
 * screen's menu shows for that section; a link /category/ID opens a video category), and the VOD homes "netflix" and
 * "prime_video" (VodSectionHandler: VodHomeProvider, PrimeVideoProvider).
 */
fun registerVideoSections() {
    val koin = GlobalContext.getOrNull() ?: return
    val registry = koin.getOrNull<SectionRegistry>() ?: return
    koin.getOrNull<Application>()?.let {
        registry.register("replay", ReplayFeature(it))
        registry.register("video", VideoDeepLinkHandler(it))
        val vod = VodSectionHandler(it)
        registry.register("netflix", vod)
        registry.register("prime_video", vod)
    }
}
