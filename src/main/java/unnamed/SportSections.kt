package unnamed

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * Registers the sport section in the app's section registry at the application's start: the
 * "sport" menu item (and so the sport home's tabs) is shown only for a section the registry knows,
 * and its links (elleria://sport) open the sport home through SchemeActivity.
 */
fun registerSportSections() {
    val koin = GlobalContext.getOrNull() ?: return
    val registry = koin.getOrNull<SectionRegistry>() ?: return
    val application = koin.getOrNull<Application>() ?: return
    // Its own handler: App.components (the sport view models' handler among the other sections'
    // components) is made on first use, once the API hosts are set, and not at the start.
    registry.register("sport", SportSectionProvider(application))
}
