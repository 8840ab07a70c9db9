package elleria.section.sport.ui.compet.detail

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import localserver.LocalServerRule
import localserver.textsOnceShown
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
import unnamed.ActivityLauncher
import unnamed.SportCompetLite
import unnamed.createDetailIntent

// A competition's detail (SportCompetDetailActivity), opened by the intent that the sport screens
// build: its calendar and ranking tabs read the sport API (sport365/api/v2/details/calendar and
// ranking on the Prisma V2 backend, here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class SportCompetDetailActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val now = System.currentTimeMillis() / 1000

    private fun match(id: Int, at: Long, team1: String, team2: String, ended: Boolean, score1: Int = 0, score2: Int = 0) =
        """{"id":$id,"timestamp":$at,"isEnded":$ended,
            "team1":{"id":${id * 10},"name":"$team1","score":$score1},"team2":{"id":${id * 10 + 1},"name":"$team2","score":$score2}}"""

    private fun open(lite: SportCompetLite): SportCompetDetailActivity {
        val intent = ActivityLauncher.createDetailIntent(RuntimeEnvironment.getApplication(), lite, null)
        return Robolectric.buildActivity(SportCompetDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theCalendarShowsTheWeeksMatchesAndTheRankingItsLinesOrSaysItIsEmpty() {
        local.server.put("prismav2/sport365/api/v2/details/calendar", """[
            {"name":"Day 1","startDate":${now - 40 * 86400},"type":"day","matches":[
                ${match(1, now - 3600, "Lyon", "Nantes", true, 2, 1)},
                ${match(2, now + 86400, "Lille", "Rennes", false)},
                ${match(3, now - 30 * 86400, "Metz", "Brest", true, 0, 3)}]},
            {"name":"Day 2","startDate":${now + 2 * 86400},"type":"day","matches":[
                ${match(4, now + 3 * 86400, "Nice", "Lens", false)}]}
        ]""")
        local.server.put("prismav2/sport365/api/v2/details/ranking", """[
            {"name":"League table","lines":[
                {"id":1,"position":1,"name":"Paris","countPoints":30,"countPlayed":12,"countWin":9,"countDraw":3,"countLost":0,"countDiff":20},
                {"id":2,"position":2,"name":"Monaco","countPoints":25,"countPlayed":12,"countWin":8,"countDraw":1,"countLost":3,"countDiff":-2}]}
        ]""")

        val activity = open(SportCompetLite("football", "Ligue 1", "L1", null))
        val texts = textsOnceShown(activity, "Monaco")

        assertTrue(texts.contains("Ligue 1"))
        // two tabs: no news tab without a news filter
        assertEquals(listOf("Résultats", "Classement"), (0 until 2).map { activity.findViewById<com.google.android.material.tabs.TabLayout>(com.k.basemanager.R.id.tabs).getTabAt(it)!!.text.toString() })
        // the calendar: matches of the last day and of the coming week, in time order, the ended
        // one with its score; the match of a month ago is left out
        assertTrue(texts.containsAll(listOf("En ce moment", "Lyon", "Nantes", "2 - 1", "Lille", "Rennes", "Nice", "Lens")))
        assertTrue(texts.indexOf("Lyon") < texts.indexOf("Lille") && texts.indexOf("Lille") < texts.indexOf("Nice"))
        assertFalse(texts.contains("Metz"))
        // the ranking: its name, then its lines
        assertTrue(texts.containsAll(listOf("League table", "Paris", "30", "9-3-0", "+20", "Monaco", "-2")))

        // a competition whose matches are all long past: the calendar says it is empty
        local.server.put("prismav2/sport365/api/v2/details/calendar", """[
            {"name":"Day 1","startDate":${now - 60 * 86400},"type":"day","matches":[
                ${match(5, now - 60 * 86400, "Metz", "Brest", true, 1, 1)}]}
        ]""")
        val other = open(SportCompetLite("football", "Ligue 2", "L2", null))
        val empty = other.getString(com.k.basemanager.R.string.sport_empty)
        val otherTexts = textsOnceShown(other, empty)
        assertTrue(otherTexts.toString(), otherTexts.contains(empty))
        assertFalse(otherTexts.contains("Metz"))

        // tennis: each player's set scores
        local.server.put("prismav2/sport365/api/v2/details/calendar", """[
            {"name":"Final","startDate":${now - 86400},"type":"round","matches":[
                {"id":6,"timestamp":${now - 7200},"isEnded":true,
                 "team1":{"id":1,"name":"Nadal","scores":[6,4,6]},"team2":{"id":2,"name":"Federer","scores":[3,6,2]}}]}
        ]""")
        val tennis = open(SportCompetLite("tennis", "Roland-Garros", "RG", null))
        val tennisTexts = textsOnceShown(tennis, "Nadal")
        assertTrue(tennisTexts.toString(), tennisTexts.containsAll(listOf("Nadal", "6   4   6", "Federer", "3   6   2")))
    }

    @Test
    fun aSetPickedInTheFilterSheetReloadsTheCalendarOnThatSet() {
        local.server.put("prismav2/sport365/api/v2/details/calendar", """[
            {"name":"Day 1","startDate":${now - 86400},"type":"day","matches":[${match(1, now - 3600, "Lyon", "Nantes", true, 2, 1)}]},
            {"id":2,"name":"Day 2","startDate":${now + 2 * 86400},"type":"day","matches":[${match(4, now + 3 * 86400, "Nice", "Lens", false)}]}
        ]""")
        local.server.put("prismav2/sport365/api/v2/details/ranking", "[]")
        // (the server keeps the sets whose id is the competition's, or that have none)
        val activity = open(SportCompetLite("football", "Ligue 3", "2", null))
        textsOnceShown(activity, "Nice")

        activity.findViewById<View>(com.k.basemanager.R.id.fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("sport_dialog_filter") as DialogFragment
        val sets = sheet.requireView().findViewById<RecyclerView>(com.k.basemanager.R.id.recycler_sets)
        sets.measure(0, 0); sets.layout(0, 0, 1080, 1920)
        (0 until sets.childCount).map { sets.getChildAt(it) as TextView }.single { it.text == "Day 2" }.performClick()

        val texts = textsOnceShown(activity, "Day 2")
        assertTrue(texts.toString(), texts.containsAll(listOf("Day 2", "Nice", "Lens")))
        assertFalse(texts.contains("Lyon"))
    }
}
