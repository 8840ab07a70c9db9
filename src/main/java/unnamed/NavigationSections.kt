package unnamed

import android.content.Context
import com.google.gson.Gson
import elleria.library.model.init.Navigation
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
        if (navigation == null) {
            navigation = load(context)
        }
    }

    /** The menus of the last navigation saved (AppInitLoadService), kept across starts. */
    @Volatile
    private var navigation: NavigationCommon? = null

    /** Ready once a navigation (the bundled menu or the server's) has been saved. */
    @JvmStatic
    fun isReady(): Boolean = navigation != null

    /** The main menu (1) or the account menu (2) of the navigation; null before it is loaded. */
    @JvmStatic
    fun getSection(id: Int): NavigationCommon.NavigationSection? = when (id) {
        1 -> navigation?.Main
        2 -> navigation?.Account
        else -> null
    }

    @JvmStatic
    @Synchronized
    fun save(context: Context, model: Navigation) {
        navigation = model
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_NAVIGATION, Gson().toJson(model)).apply()
    }

    private fun load(context: Context): NavigationCommon? {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_NAVIGATION, null)
            ?: return null
        return try {
            Gson().fromJson(json, Navigation::class.java)
        } catch (e: RuntimeException) {
            null
        }
    }

    private const val PREFS = "navigation"
    private const val KEY_NAVIGATION = "navigation"
}
