package elleria.services

import android.content.Intent
import elleria.worker.LocalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.handleWork
import unnamed.NavigationSections

@RunWith(RobolectricTestRunner::class)
class AppInitLoadServiceTest {

    @get:Rule
    val server = LocalApi(200, "", pointApp = false)

    private fun handle(intent: Intent) = handleWork(AppInitLoadService::class.java, intent)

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
