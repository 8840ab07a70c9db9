package elleria.services

import android.content.Intent
import androidx.core.app.JobIntentService
import elleria.worker.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.NavigationSections

@RunWith(RobolectricTestRunner::class)
class AppInitLoadServiceTest {

    private val server = LocalApi(200, "")

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /** Runs one job of the service as JobIntentService hands it over. */
    private fun handle(intent: Intent) {
        val service = Robolectric.setupService(AppInitLoadService::class.java)
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, intent)
    }

    private fun firstGroup() = NavigationSections.getSection(1)!!.Menu!![0]

    @Test
    fun theServersMenuReplacesTheBundledOneAndABadAnswerKeepsIt() {
        // an answer without success: the menu bundled in the app is the one in place
        server.body = """{"success": false}"""
        handle(Intent().putExtra("extra_url", server.base + "init/menu").putExtra("extra_attemp", 1))
        assertEquals(listOf("/init/menu"), server.calls.map { it.path })
        assertTrue(NavigationSections.isReady())
        assertEquals("Télévision", firstGroup().Label)

        server.body = """{"success": true, "data": {
            "main": {"menu": [{"label": "Guide", "items": [{"id": "home", "label": "Tonight"}]}]},
            "account": {"menu": []}}}"""
        handle(Intent().putExtra("extra_url", server.base + "init/menu").putExtra("extra_attemp", 1))
        assertEquals("Guide", firstGroup().Label)
        assertEquals("home", firstGroup().Items!![0].Id)
    }
}
