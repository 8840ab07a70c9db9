package unnamed

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import elleria.library.model.init.Navigation
import elleria.library.model.init.NavigationCommon

/**
 * The app's navigation (the sections of the main menu and of the account menu), initialised once,
 * when the first activity is created (BaseApplication).
 *
 * Note: NavigationStore (AppInitLoadService) is this store under another name. The navigation that
 * AppInitLoadService loads (the bundled menu, then the server's) is saved here, and kept across
 * starts in the app's preferences.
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

    @Volatile
    private var navigation: NavigationCommon? = null

    /**
     * Keeps the navigation loaded from the app's init config (AppInitLoadService), and tells the
     * menus on screen (the drawer reloads on action-navigation-change).
     */
    @JvmStatic
    @Synchronized
    fun save(context: Context, model: NavigationCommon) {
        navigation = model
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_NAVIGATION, Gson().toJson(model)).apply()
        LocalBroadcastProvider.getInstance(context).sendBroadcast(Intent("action-navigation-change"))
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

    @Volatile
    private var currentSection: String? = null

    /** The id of the section on screen (a section's own activity sets it as it opens), null for none. */
    @JvmStatic
    fun setCurrentSection(context: Context, sectionId: String?) {
        currentSection = sectionId
    }

    @JvmStatic
    fun getCurrentSection(): String? = currentSection

    /** Ready once a navigation (the bundled menu or the server's) has been saved. */
    @JvmStatic
    fun isReady(): Boolean = navigation != null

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
