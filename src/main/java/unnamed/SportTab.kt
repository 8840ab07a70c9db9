package unnamed

import android.content.Context
import elleria.library.model.init.NavigationCommon

/**
 * A tab of the sport home (SportHomeActivity): its icon, its title and its kind, "home" (the
 * day's competitions, no menu item) or "sport" (a sub-item of the "sport" menu item, whose
 * section gives the page).
 */
class SportTab(
    context: Context,
    val iconRes: Int,
    val title: String,
    val type: String,
    val menuItem: NavigationCommon.MenuItem?
) {
    /** The tab's page is the sport home's own list of the day's competitions. */
    val isHome: Boolean
        get() = type == "home"
}
