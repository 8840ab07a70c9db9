package elleria.ui.main

import android.view.View
import localserver.LocalServerRule
import localserver.shownTextsOnce
import localserver.waitOutHourChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.HomeFactory

// The main screen opens on the home (HomeFactory): the guide's period pages, each filled with the
// programs that the Prisma backend (here the local replacement server) gives for it.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup().get()

    private fun broadcasts(vararg titles: String) {
        val items = titles.mapIndexed { i, title ->
            """{"id":${500 + i},"title":"$title","startedAt":"2025-12-15T20:00:00Z","duration":3000,"program":{"id":${100 + i},"formatGenre":{"genre":{"name":"Série"}}},
               "channel":{"id":${i + 1},"title":"Canal ${i + 1}","channelBouquets":[{"channelNumber":${i + 1},"bouquet":{"id":5,"isDefault":true}}]}}"""
        }
        local.server.put("prismav2/broadcasts", """{"data":[${items.joinToString(",")}]}""")
    }

    @Test
    fun theHomeShowsTheProgramsThatTheServerGave() {
        broadcasts("Le journal de 20h", "Les enquêtes du commissaire", "La grande soirée cinéma")
        // The days that the picker names are those of the test's day.
        waitOutHourChange(0)

        val activity = start()
        val shown = shownTextsOnce(activity, 10_000) { "Le journal de 20h" in it }

        assertTrue(activity.supportFragmentManager.findFragmentByTag("content") is HomeFactory)
        assertTrue(shown.containsAll(listOf("Le journal de 20h", "Les enquêtes du commissaire", "La grande soirée cinéma")))
        // The day picker opens on today; each entry names the day that it loads (position - 1 days from today).
        val days = activity.findViewById<android.widget.Spinner>(fr.playsoft.elleria.R.id.actionbar_spinner)
        assertEquals(1, days.selectedItemPosition)
        assertEquals(listOf(activity.getString(fr.playsoft.elleria.R.string.yesterday), activity.getString(fr.playsoft.elleria.R.string.menu_today),
            activity.getString(fr.playsoft.elleria.R.string.menu_tomorrow), unnamed.DateFormatter.getDateFormatted(
                java.util.Calendar.getInstance().apply { add(java.util.Calendar.DATE, 2) }.time, "EEE d MMM").trim()),
            (0..3).map { days.adapter.getItem(it) })
    }

    @Test
    fun aPeriodWithoutProgramsSaysSo() {
        broadcasts()

        val activity = start()
        val noProgram = RuntimeEnvironment.getApplication().getString(fr.playsoft.elleria.R.string.progList_noProgram)
        val shown = shownTextsOnce(activity, 10_000) { noProgram in it }

        // Every period page (the one on screen and those the pager keeps beside it) says so.
        assertTrue(noProgram in shown)
    }

    @Test
    fun aProgramOnAirSaysHowLongItHasLeft() {
        // on air for 10 minutes, of about 60
        local.server.put("prismav2/broadcasts", """{"data":[{"id":500,"title":"Le journal de 20h","startedAt":"now-600","duration":3630,"program":{"id":100},
            "channel":{"id":1,"title":"Canal 1","channelBouquets":[{"channelNumber":1,"bouquet":{"id":5,"isDefault":true}}]}}]}""")

        val activity = start()
        val shown = shownTextsOnce(activity, 10_000) { "Le journal de 20h" in it }

        assertTrue(shown.toString(), "Encore 50min" in shown)
    }

    @Test
    @Config(qualifiers = "television")
    fun onATelevisionTheMainScreenOpensTheTvHome() {
        val activity = start()

        assertEquals("elleria.leanback.ui.activity.ActivityLBHome", shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailingServerOffersToReloadThePage() {
        broadcasts("Le journal de 20h")
        local.server.setFailing(true)

        val activity = start()
        shownTextsOnce(activity, 10_000) { false }.let { shown -> assertTrue("Le journal de 20h" !in shown) }
        // No program is bound: the page ends its progress and shows its reload
        val page = activity.supportFragmentManager.findFragmentByTag("content")!!.childFragmentManager.fragments
            .first { it.isResumed && it.view?.isShown == true }
        assertFalse(page.requireView().findViewById<View>(fr.playsoft.elleria.R.id.progress).isShown)
        assertTrue(page.requireView().findViewById<View>(fr.playsoft.elleria.R.id.reload).isShown)

    }
}
