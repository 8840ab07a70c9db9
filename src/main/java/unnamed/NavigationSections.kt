package unnamed

import android.content.Context
import elleria.library.model.init.NavigationCommon

/**
 * The app's navigation (the sections of the main menu and of the account menu), initialised once,
 * when the first activity is created (BaseApplication).
 *
 * Note: NavigationStore (AppInitLoadService) is this store under another name. The loaded
 * navigation (getSection, getNavigationSection, save: NavigationCommon.NavigationSection) comes
 * back here when elleria.library.model.init.NavigationCommon is in the build; until then the
 * store records its initialisation only.
 */
object NavigationSections {

    @Volatile
    private var initialized = false
    private var clientKey: String? = null

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    @Synchronized
    fun initialize(context: Context, key: String) {
        if (initialized) return
        clientKey = key
        initialized = true
    }

    @Volatile
    private var navigation: NavigationCommon? = null

    /** Keeps the navigation loaded from the app's init config (AppInitLoadService). */
    @JvmStatic
    fun save(context: Context, model: NavigationCommon) {
        navigation = model
    }

    /** The menu of a section: 1 the main menu, 2 the account menu; null before the config is loaded. */
    @JvmStatic
    fun getSection(sectionId: Int): NavigationCommon.NavigationSection? = when (sectionId) {
        1 -> navigation?.Main
        2 -> navigation?.Account
        else -> null
    }

    @JvmStatic
    fun getNavigationSection(sectionId: Int): NavigationCommon.NavigationSection? = getSection(sectionId)

    /** Ready once initialised. */
    @JvmStatic
    fun isReady(): Boolean = initialized
}
