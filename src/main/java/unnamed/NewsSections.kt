package unnamed

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * Registers the news sections in the app's section registry, at the application's start, so
 * that their links open through SchemeActivity: "slideshow" (elleria://slideshow/ID, a slideshow;
 * its menu screen is the slideshows list) and "person" (elleria://person/ID or a web link
 * /biographie/ID-name/, a person's detail; its handler also gives the person view model the star
 * API and the person deserializer), "news" (elleria://news/ID or a web link /news/.../ID-title/, an
 * article's detail; its screen is the news list), "events" (elleria://events/ID, an event's
 * detail; its screen is the events list) and "collection" (elleria://collection/ID or a web link
 * /programme/series-tv/rID-title/, a TV show with its seasons; its handler gives the TV show view
 * model the V3 API and the show's deserializer); and "newsletters" (elleria://newsletters, the
 * account's newsletters: NewslettersActivity, or the sign-in first for a signed-out user).
 */
fun registerNewsSections() {
    val koin = GlobalContext.getOrNull() ?: return
    val registry = koin.getOrNull<SectionRegistry>() ?: return
    registry.register("slideshow", SectionDeepLinkHandler())
    registry.register("newsletters", UriIntentResolver())
    koin.getOrNull<Application>()?.let {
        registry.register("person", StarDeepLinkHandler(it))
        registry.register("news", NewsUriHandler(it))
        registry.register("events", EventsModule(it))
        registry.register("collection", SeriesDeepLinkHandler(it))
    }
}
