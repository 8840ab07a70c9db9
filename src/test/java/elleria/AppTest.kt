package elleria

import android.content.ComponentCallbacks2
import android.content.pm.ShortcutManager
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.MemoryCache

// The manifest's application, elleria.App, is created by Robolectric for each test.
@RunWith(RobolectricTestRunner::class)
class AppTest {

    @After
    fun tearDown() {
        stopKoin()
    }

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
    fun goingToTheBackgroundClearsTheMemoryCache() {
        val app = RuntimeEnvironment.getApplication()
        MemoryCache.put("https://api.example/channels", "cached")
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertEquals("cached", MemoryCache.get<String>("https://api.example/channels"))

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertNull(MemoryCache.get<String>("https://api.example/channels"))
    }
}
