/*
 * Builds a flat drawer list for one navigation section, in which each group header is followed by
 * its visible items and groups with no visible items are left out. reload sets the section, can
 * evict the cached result, and then calls load; fetchData posts the list to result.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.library.model.init.NavigationCommon

/**
 * Viewmodel building the drawer menu of one navigation section
 */
class NavigationMenuViewModel(application: Application) : BaseViewModel<ArrayList<Any>>(application) {

    private var sectionId: Int = 0

    /**
     * The section id as text, which reload also uses to build the cache key.
     */
    override val payload: String
        get() = "$sectionId"

    override fun fetchData(): Boolean {
        DrawerBadgeManager.loadBadges(getApplication<Application>())
        val menu = ArrayList<Any>()
        var visibleItem = ArrayList<NavigationCommon.MenuItem>()
        val section = NavigationSections.getSection(sectionId)
        val menuGroups = section?.Menu
        if (menuGroups != null) {
            for (menuGroup in menuGroups) {
                // visibleItem is reused for every group, so it is cleared here to stop one group's
                // items from carrying into the next; addAll copies the elements, so menu is not
                // affected.
                visibleItem.clear()
                for (item in menuGroup.Items) {
                    if (item.isVisible(getApplication<Application>()))
                        visibleItem.add(item)
                }
                if (!visibleItem.isEmpty()) {
                    menu.add(menuGroup)
                    menu.addAll(visibleItem)
                }
            }
        }

        result.postValue(menu)
        // This is false when no group has a visible item, and also when the section or its menu is
        // null.
        return !menu.isEmpty()
    }

    val isLoading: Boolean
        get() = loading

    fun reload(sectionId: Int, force: Boolean?): ResultHolder<ArrayList<Any>> {
        // The section is set first so that payload gives the new section's cache key.
        this.sectionId = sectionId
        // Only an explicit true forces a reload; null and false keep the cached value.
        if (force == true) {
            MemoryCache.remove("$className-$payload")
            result.value = null
        }
        load()
        return result
    }
}
