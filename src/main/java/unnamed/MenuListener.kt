package unnamed

import elleria.library.model.init.NavigationCommon

/** The host of the navigation menu (NavigationMenuFragment): opens the section of an item. */
interface MenuListener {
    /** Returns whether the item's section was opened. */
    fun onMenuItemSelected(menuItem: NavigationCommon.MenuItem): Boolean
}
