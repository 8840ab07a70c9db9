package unnamed

import android.content.Context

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

    /** Ready once initialised. */
    @JvmStatic
    fun isReady(): Boolean = initialized
}
