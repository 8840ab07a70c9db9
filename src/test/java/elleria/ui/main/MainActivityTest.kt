package elleria.ui.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import localserver.LocalServerRule
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.HomeFactory
import unnamed.MemoryCache

// The main screen opens on the home (HomeFactory): the guide's period pages, each filled with the
// programs that the Prisma backend (here the local replacement server) gives for it.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        MemoryCache.clear()
        start.ManifestProviders.install()
    }

    private fun broadcasts(vararg titles: String) {
        val items = titles.mapIndexed { i, title ->
            """{"Id":${100 + i},"BroadcastId":${500 + i},"Title":"$title","Genre":"Série","Timestamp":1765828800,"Duration":3000,
               "Channel":{"Id":${i + 1},"Name":"Canal ${i + 1}","CanalNumbers":{"mKeys":[-2],"mValues":[${i + 1}],"mSize":1}}}"""
        }
        local.server.put("prismav2/broadcasts", """{"data":[${items.joinToString(",")}]}""")
    }

    /** Runs the main looper, giving the pages' background loads real time, until [done] or 10 s. */
    private fun settle(activity: MainActivity, done: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shown = shownTexts(activity.window.decorView)
            if (done(shown)) return shown
            Thread.sleep(50)
        }
        return shown
    }

    private fun shownTexts(view: View): List<String> = when {
        view is TextView && view.isShown -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHomeShowsTheProgramsThatTheServerGave() {
        broadcasts("Le journal de 20h", "Les enquêtes du commissaire", "La grande soirée cinéma")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = settle(activity) { "Le journal de 20h" in it }

        assertTrue(activity.supportFragmentManager.findFragmentByTag("content") is HomeFactory)
        assertTrue(shown.containsAll(listOf("Le journal de 20h", "Les enquêtes du commissaire", "La grande soirée cinéma")))
    }

    @Test
    fun aPeriodWithoutProgramsSaysSo() {
        broadcasts()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val noProgram = RuntimeEnvironment.getApplication().getString(fr.playsoft.elleria.R.string.progList_noProgram)
        val shown = settle(activity) { noProgram in it }

        // Every period page (the one on screen and those the pager keeps beside it) says so.
        assertTrue(noProgram in shown)
    }
}
