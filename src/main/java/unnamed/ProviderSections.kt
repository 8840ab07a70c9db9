package unnamed

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * Registers the providers' sections in the app's section registry at the application's start:
 * "provider", the TV providers (ProviderListFragment), and "box", the user's boxes (BoxListFragment,
 * its list twin on large screens), whose boxes open their edit screen. One handler serves both
 * (LibrarySectionProvider: the providers' API, which DeleteBoxLoader reaches through the "box"
 * section).
 */
fun registerProviderSections() {
    val koin = GlobalContext.getOrNull() ?: return
    val registry = koin.getOrNull<SectionRegistry>() ?: return
    val application = koin.getOrNull<Application>() ?: return
    val providers = LibrarySectionProvider(application)
    registry.register("provider", providers)
    registry.register("box", providers)
}
