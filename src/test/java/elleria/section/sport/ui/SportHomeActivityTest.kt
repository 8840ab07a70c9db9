package elleria.section.sport.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import elleria.library.model.init.Navigation
import elleria.section.sport.ui.compet.detail.SportCompetDetailActivity
import elleria.ui.SchemeActivity
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.textsOnceShown
import localserver.waitOutHourChange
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
import start.EnqueuedWork
import unnamed.NavigationSections
import unnamed.SportCompetLite

// The sport home (SportHomeActivity), opened by the sport section's link (elleria://sport through
// SchemeActivity): its home tab lists the day's competitions and matches that the sport API's home
// call gives (sport365/api/v2/home on the Prisma V2 backend, here the local replacement server), with the
// menu that the program's start loads.
@RunWith(RobolectricTestRunner::class)
class SportHomeActivityTest {

    @get:Rule
    val local = LocalServerRule()

    // The matches of "now" are of the day that the home shows.
    private val now = waitOutHourChange(0).let { System.currentTimeMillis() / 1000 }

    @Before
    fun start() {
        // the application's start enqueued the menu's load (AppInitLoadService): the host runs it
        EnqueuedWork.run()
    }

    private fun menu(vararg items: String) {
        val json = """{"Main":{"menu":[{"label":"Menu","items":[${items.joinToString(",")}]}]}}"""
        NavigationSections.save(RuntimeEnvironment.getApplication(), Gson().fromJson(json, Navigation::class.java))
    }

    private fun match(id: Int, at: Long, team1: String, team2: String, score1: Int = 0, score2: Int = 0) =
        """{"id":$id,"timestamp":$at,"isEnded":false,
            "team1":{"id":${id * 10},"name":"$team1","score":$score1},"team2":{"id":${id * 10 + 1},"name":"$team2","score":$score2}}"""

    /** The sport home, as the sport section's link opens it. */
    private fun openByLink(): SportHomeActivity {
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("elleria://sport"))).create().get()
        val started = shadowOf(scheme).nextStartedActivity
        assertEquals(SportHomeActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(SportHomeActivity::class.java, started).let(local::closeAfter).setup().get()
    }

    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun theHomeListsTheDaysCompetitionsAndOpensOne() {
        local.server.put("prismav2/sport365/api/v2/home", """[
            {"label":"Football","sport":"football","competitions":[
                {"label":"Ligue 1","identifier":"L1","sets":[{"id":1,"name":"Day 1","type":"day","matches":[
                    ${match(1, now, "Lyon", "Nantes", 2, 1)},
                    ${match(2, now - 86400, "Metz", "Brest")}]}]}]},
            {"label":"Tennis","sport":"tennis","competitions":[
                {"label":"Roland-Garros","identifier":"RG","sets":[]}]}
        ]""")

        val activity = openByLink()
        val texts = textsOnceShown(activity, "Lyon")

        // one tab: the home (the menu's sport entry lists no sub-section)
        assertEquals(1, activity.mTabs.size)
        // the listed sports with their competitions; a competition's matches of the day, with the score
        assertTrue(texts.toString(), texts.containsAll(listOf("Football", "Ligue 1", "Lyon", "Nantes", "2 - 1", "Tennis", "Roland-Garros")))
        // yesterday's match is left out
        assertFalse(texts.contains("Metz"))

        // "all" on a competition opens its detail
        val seeAll = activity.getString(com.k.basemanager.R.string.sport_see_all)
        val card = find(activity.window.decorView, "Ligue 1")!!.parent as View
        find(card, seeAll)!!.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(SportCompetDetailActivity::class.java.name, detail.component?.className)
        assertEquals("L1", detail.getParcelableExtra<SportCompetLite>("extra_sport_compet_lite")?.identifier)
    }

    @Test
    fun aCompetitionShowsThreeMatchesWithTheLiveScoresAndLinksToTheRest() {
        local.server.put("prismav2/sport365/api/v2/home", """[
            {"label":"Football","sport":"football","competitions":[
                {"label":"Ligue 1","identifier":"L1","sets":[{"id":1,"name":"Day 1","type":"day","matches":[
                    ${match(1, now, "Lyon", "Nantes")}, ${match(2, now, "Lille", "Rennes")},
                    ${match(3, now, "Nice", "Lens")}, ${match(4, now, "Metz", "Brest")}]}]}]}
        ]""")
        // the live scores of the day's matches: Lyon has scored three times
        local.server.put("prismav2/sport365/api/v2/details/livescore", "[${match(1, now, "Lyon", "Nantes", 3, 0)}]")

        val activity = openByLink()
        val texts = textsOnceShown(activity, "3 - 0")

        assertTrue(texts.toString(), texts.containsAll(listOf("Lyon", "3 - 0", "Lille", "Nice")))
        // a fourth match is left to the competition's detail, behind the "more" link
        assertFalse(texts.contains("Metz"))
        val more = activity.getString(com.k.basemanager.R.string.sport_more_matches)
        find(activity.window.decorView, more)!!.performClick()
        assertEquals("L1", shadowOf(activity).nextStartedActivity.getParcelableExtra<SportCompetLite>("extra_sport_compet_lite")?.identifier)
    }

    @Test
    fun aFailedLoadOffersToReload() {
        local.server.setFailing(true)

        val activity = openByLink()
        val reload = activity.findViewById<View>(com.taltator.addapptr.R.id.reload)
        idleUntil { reload.visibility == View.VISIBLE }

        // the reload view, not a loading that never ends
        assertEquals(View.VISIBLE, reload.visibility)
    }

    @Test
    fun withoutTheSportMenuTheHomeHandsOverToTheMainScreen() {
        menu("""{"id":"home","label":"Home"}""")
        val activity = Robolectric.buildActivity(SportHomeActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
        assertEquals("elleria.ui.main.MainActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }
}
