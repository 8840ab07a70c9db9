package elleria

import android.content.ComponentCallbacks2
import android.content.pm.ShortcutManager
import localserver.AppStateRule
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.EnqueuedWork
import unnamed.MemoryCache
import unnamed.NavigationSections
import unnamed.ThemeUtils

// The manifest's application, elleria.App, is created by Robolectric for each test.
@RunWith(RobolectricTestRunner::class)
class AppTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theApplicationStartsWithItsModules() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertSame(app, App.get())

        // Koin is started by BaseApplication.onCreate with the base modules and the app's.
        val koin = GlobalContext.get()
        val client = koin.get<OkHttpClient>()
        assertSame(client, koin.get<OkHttpClient>())

        // The home screen's shortcut is registered once, at the first start.
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        assertEquals(listOf("shortcut_home"), shortcuts.map { it.id })
        assertEquals("elleria.ui.main.MainActivity", shortcuts[0].intent!!.component!!.className)
    }

    @Test
    fun theStartLoadsTheMenuBundledInTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // no menu until the work that the start enqueued (AppInitLoadService, with no config URL) has run
        assertFalse(NavigationSections.isReady())
        EnqueuedWork.run()

        // the drawer's entries and the account menu's: each names a section that the start registered
        // (the boxes' entry shows for the provider of a box that the remote drives: none yet)
        for (menu in listOf(1, 2)) {
            val items = NavigationSections.getSection(menu)!!.Menu!!.flatMap { it.Items }
            assertEquals(items.map { it.Id } - "box", items.filter { it.isVisible(app) }.map { it.Id })
        }
        // the sport home finds its entry
        assertNotNull(NavigationSections.getSection(1)!!.findMenuItem(app, "sport"))
        ThemeUtils.applyProvider(app, "free")
        assertNotNull(NavigationSections.getSection(1)!!.findMenuItem(app, "box"))
    }

    @Test
    fun goingToTheBackgroundClearsTheMemoryCache() {
        val app = RuntimeEnvironment.getApplication()
        MemoryCache.put("https://api.example/channels", "cached")
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertEquals("cached", MemoryCache.get<String>("https://api.example/channels"))

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertNull(MemoryCache.get<String>("https://api.example/channels"))
    }
}
