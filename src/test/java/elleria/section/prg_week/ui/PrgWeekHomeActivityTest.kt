package elleria.section.prg_week.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import elleria.section.prg_week.PrgWeekManager
import elleria.ui.SchemeActivity
import fr.playsoft.elleria.R
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.PrefsHelper
import unnamed.PrgWeekCardsFragment
import unnamed.PrgWeekFragment
import unnamed.ResultsScreen
import unnamed.WeekButtonFragment

// The week view: the "program_week" section's deep link opens PrgWeekHomeActivity; a new user goes
// from the onboarding to the platforms, then swipes the week's programs of the chosen platform (the
// local server's myweek.json) and gets his list, saved with its share link.
@RunWith(RobolectricTestRunner::class)
class PrgWeekHomeActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private var screen: ActivityController<PrgWeekHomeActivity>? = null

    @Before
    fun setUp() {
        local.server.put("prismaops/mytvweek/data/myweek", resource("/localserver/prismaops/mytvweek/data/myweek.json"))
        local.server.put("prismaops/mytvweek/save", resource("/localserver/prismaops/mytvweek/save.json"))
    }

    private fun resource(path: String) = javaClass.getResource(path)!!.readText()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun open(): PrgWeekHomeActivity {
        // The section's deep link, as SchemeActivity opens it
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("elleria://program_week"))).setup()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PrgWeekHomeActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PrgWeekHomeActivity::class.java, intent).let(local::closeAfter).also { screen = it }.setup().get()
    }

    private fun PrgWeekHomeActivity.step(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun theWeekViewShowsTheWeeksProgramsOfTheChosenPlatform() {
        val activity = open()
        settle { activity.step() is WeekButtonFragment }
        activity.step()!!.requireView().findViewById<View>(R.id.button).performClick()

        // The platforms of the week's data; with none chosen the next step is not offered
        val list = { activity.step()?.view?.findViewById<RecyclerView>(R.id.recycler) }
        settle { activity.step() is PrgWeekFragment && list()?.childCount == 3 }
        assertEquals(listOf("Chaînes TNT", "Replay", "Vidéo à la demande"), texts(list()!!).filter { it.isNotEmpty() })
        val next = activity.step()!!.requireView().findViewById<Button>(R.id.button)
        assertFalse(next.isEnabled)

        (0 until list()!!.childCount).map { list()!!.getChildAt(it) }
            .first { texts(it).contains("Vidéo à la demande") }.performClick()
        assertTrue(next.isEnabled)
        next.performClick()

        // The cards: the two programs of that platform, the first on top
        settle { (activity.step() as? PrgWeekCardsFragment)?.view?.findViewById<ViewGroup>(R.id.cardContainer)?.childCount == 2 }
        val cards = activity.step()!!.requireView()
        val stack = cards.findViewById<ViewGroup>(R.id.cardContainer)
        assertTrue(texts(stack.getChildAt(1)).contains("Planète sauvage"))
        assertTrue(texts(stack.getChildAt(1)).contains("Documentaire  •  52 min"))
        assertTrue(texts(stack.getChildAt(0)).contains("Le dernier voyage"))

        // Both kept: the results state, then one's list, saved with the server's share link
        cards.findViewById<Button>(R.id.rightButton).performClick()
        settle { stack.childCount == 1 }
        cards.findViewById<Button>(R.id.rightButton).performClick()
        val results = cards.findViewById<View>(R.id.resultsLayout)
        settle { results.visibility == View.VISIBLE }
        results.findViewById<Button>(R.id.button).performClick()
        val programs = { activity.step()?.view?.findViewById<RecyclerView>(R.id.recycler) }
        settle { activity.step() is ResultsScreen && programs()?.childCount == 2 && PrgWeekManager.getShareUrl(activity) != null }
        assertEquals(listOf("Planète sauvage", "Le dernier voyage"),
            (0 until 2).map { texts(programs()!!.getChildAt(it)).first() })
        assertEquals("https://www.tv-guide.example/ma-semaine/abc123", PrgWeekManager.getShareUrl(activity))
        assertEquals(listOf(103, 105), PrgWeekManager.getSavedPrograms(activity.applicationContext)!!.map { it.id })
    }

    @Test
    fun aSavedListOpensTheResultsButOnlyForAWeek() {
        val app = RuntimeEnvironment.getApplication()
        val program = elleria.section.prg_week.library.model.gson.PrgWeekContent.Program(id = 103, title = "Planète sauvage")
        // A list saved now: the screen opens on it
        PrgWeekManager.saveProgramList(app, listOf(program))
        var activity = open()
        settle { activity.step() is ResultsScreen }
        local.close(screen!!)

        // Saved eight days ago: stale, the user starts over with the onboarding
        PrefsHelper.putLong2(app, "pref_banner_prg_week_last_ask", System.currentTimeMillis() - 8 * 86400000L)
        activity = open()
        settle { activity.step() is WeekButtonFragment }
        assertTrue(activity.step() is WeekButtonFragment)
    }

    /** From the onboarding to the cards of the chosen platform: the stack of cards. */
    private fun cardsOf(activity: PrgWeekHomeActivity, platform: String): ViewGroup {
        settle { activity.step() is WeekButtonFragment }
        activity.step()!!.requireView().findViewById<View>(R.id.button).performClick()
        val list = { activity.step()?.view?.findViewById<RecyclerView>(R.id.recycler) }
        settle { activity.step() is PrgWeekFragment && (list()?.childCount ?: 0) > 0 }
        (0 until list()!!.childCount).map { list()!!.getChildAt(it) }.first { texts(it).contains(platform) }.performClick()
        activity.step()!!.requireView().findViewById<Button>(R.id.button).performClick()
        settle { ((activity.step() as? PrgWeekCardsFragment)?.view?.findViewById<ViewGroup>(R.id.cardContainer)?.childCount ?: 0) > 0 }
        // the platform's programs, as filtered after the choice, have come
        settle(rounds = 5) { false }
        return activity.step()!!.requireView().findViewById(R.id.cardContainer)
    }

    @Test
    fun aProgramThatHasEndedIsNoLongerOffered() {
        local.server.put("prismaops/mytvweek/data/myweek", """{"programs": [
            {"id": 103, "title": "Planète sauvage", "duration": "52 min", "date_end": "2000-01-01T00:00:00Z", "platforms": ["vod"]},
            {"id": 105, "title": "Le dernier voyage", "duration": "1h45", "date_end": "2099-01-01T00:00:00Z", "platforms": ["vod"]}],
            "platforms": [{"slug": "vod", "name": "Vidéo à la demande"}]}""")

        val stack = cardsOf(open(), "Vidéo à la demande")

        assertEquals(1, stack.childCount)
        assertTrue(texts(stack.getChildAt(0)).contains("Le dernier voyage"))
    }

    @Test
    fun aQuickSecondTapKeepsTheProgramOnceAndSkipsNone() {
        val activity = open()
        val stack = cardsOf(activity, "Vidéo à la demande")
        assertEquals(2, stack.childCount)

        // a second tap while the first card is still flying off
        val next = activity.step()!!.requireView().findViewById<Button>(R.id.rightButton)
        next.performClick()
        next.performClick()
        settle(rounds = 10) { false }

        // the next program is still offered
        assertEquals(1, stack.childCount)
        assertTrue(texts(stack.getChildAt(0)).contains("Le dernier voyage"))
    }
}
