package unnamed

import org.koin.core.context.GlobalContext

/**
 * Registers the news part's sections in the app's section registry, at the application's start, so
 * that their links open through SchemeActivity: "slideshow" (elleria://slideshow/ID, a slideshow;
 * its menu screen is the slideshows list).
 */
fun registerNewsSections() {
    val registry = GlobalContext.getOrNull()?.getOrNull<SectionRegistry>() ?: return
    registry.register("slideshow", SectionDeepLinkHandler())
}
