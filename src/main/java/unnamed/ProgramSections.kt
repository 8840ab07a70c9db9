package unnamed

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * Registers the "selection" section (the primetime selection by day:
 * [SectionNavigator]) in the app's section registry at the application's start, so that the
 * section intents that name it (IntentSource.createSectionIntent("selection"), the geolocation
 * notification) open it in the main screen.
 * Also the week view's "program_week" section ([PrgWeekComponent]: its deep link, a menu entry).
 */
fun registerProgramSections() {
    val koin = GlobalContext.getOrNull() ?: return
    val registry = koin.getOrNull<SectionRegistry>() ?: return
    val application = koin.getOrNull<Application>() ?: return
    registry.register("selection", SectionNavigator(application))
    registry.register("program_week", PrgWeekComponent(application))
}
