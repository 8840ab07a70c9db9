package elleria.leanback.ui.activity

import androidx.leanback.widget.ListRow
import elleria.leanback.ui.fragment.FragmentLBHome
import elleria.library.model.gson.program.ProgramLite
import localserver.LocalServerRule
import localserver.awaitNonNull
import localserver.idleUntil
import localserver.registerSignedOutAccount
import localserver.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The television home shows a row per HomeLoader section with the programs of the broadcasts API
// (here the local server) and the videos of the videos API's categories, then the days row and the
// account row, for a signed-out account with no settings.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
class ActivityLBHomeTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)
    private val server get() = local.server

    @Before
    fun setUp() {
        // The home shows the selected program's picture behind the rows.
        val image = "{\"urlTemplate\":\"${server.baseUrl("")}img/%size%.jpg\"}"
        server.put("prismav2/broadcasts",
            """{"data":[
                {"id":111,"title":"Le journal","startedAt":"now-86400","endedAt":"now+172800","program":{"id":11,"image":$image,"formatGenre":{"genre":{"name":"Information"}}}},
                {"id":112,"title":"Le film","startedAt":"now-86000","endedAt":"now+172800","program":{"id":12,"image":$image,"formatGenre":{"genre":{"name":"Film"}}}}
            ]}"""
        )
        registerSignedOutAccount()
    }

    @Test
    fun theHomeShowsTheProgramsOfTheServer() {
        val activity = Robolectric.buildActivity(ActivityLBHome::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<FragmentLBHome>().first()
        idleUntil(10_000) { fragment.adapter != null }
        val rows = (0 until fragment.adapter.size()).map { fragment.adapter.get(it) as ListRow }
        assertEquals(listOf("En ce moment", "Ce soir"), rows.take(2).map { it.headerItem.name })
        assertEquals(listOf("Le journal", "Le film"),
            (0 until rows[0].adapter.size()).map { (rows[0].adapter.get(it) as ProgramLite).Title })
        assertEquals(4, rows.size)
    }

    @Test
    fun aProgramCardOpensItsDetailWithTheServersProgram() {
        // A broadcast of a program of the local server's data (programs.json, program 101).
        server.put("prismav2/programs", java.io.File("src/test/resources/localserver/prismav2/programs.json").readText())
        val image = "{\"urlTemplate\":\"${server.baseUrl("")}img/%size%.jpg\"}"
        server.put("prismav2/broadcasts", """{"data":[{"id":5101,"title":"Le journal de 20h","startedAt":"now-600","endedAt":"now+1800",
            "duration":2400,"channel":{"id":1,"title":"Canal Un"},"program":{"id":101,"formatGenre":{"genre":{"name":"Information"}},"image":$image}}]}""")
        val home = Robolectric.buildActivity(ActivityLBHome::class.java).setup().get()
        val card = awaitNonNull(10_000) { find(home.window.decorView) { it is androidx.leanback.widget.ImageCardView && it.titleText == "Le journal de 20h" } }!!
        card.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ActivityLBProgramDetail::class.java.name, intent.component?.className)

        val detail = Robolectric.buildActivity(ActivityLBProgramDetail::class.java, intent).setup().get()
        val synopsis = "Les titres de l'actualité nationale et internationale, les reportages et la météo."
        awaitNonNull(10_000) { find(detail.window.decorView) { it is android.widget.TextView && it.isShown && it.text.toString() == synopsis } }
        val shown = shownTexts(detail.window.decorView)
        assertTrue(shown.toString(), synopsis in shown)
        assertTrue(shown.toString(), "Le journal de 20h" in shown)
    }

    @Test
    fun theStartDataGivesTheBroadcastOnAirTonightsAndTheVideoRowsWhoseCardsOpenThePlayer() {
        // Its journal is on air (a start and a duration, no end), two broadcasts are tonight's, and the videos home has three categories
        for (name in listOf("prismav2/broadcasts", "channels")) server.put(name, java.io.File("src/test/resources/localserver/$name.json").readText())
        val home = Robolectric.buildActivity(ActivityLBHome::class.java).setup().get()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<FragmentLBHome>().first()
        idleUntil(10_000) { fragment.adapter != null }
        val rows = (0 until fragment.adapter.size()).map { fragment.adapter.get(it) as ListRow }
        assertEquals(listOf("En ce moment", "Ce soir", "Séries", "Cinéma", "Sport"), rows.take(5).map { it.headerItem.name })
        assertTrue((0 until rows[0].adapter.size()).any { (rows[0].adapter.get(it) as ProgramLite).Title == "Le journal de 20h" })
        val card = awaitNonNull(10_000) { find(home.window.decorView) { it is androidx.leanback.widget.ImageCardView && it.titleText == "La bande-annonce de la saison 2" } }!!
        card.performClick()
        assertEquals(ActivityLBVideo::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    private fun find(view: android.view.View, predicate: (android.view.View) -> Boolean): android.view.View? {
        if (predicate(view)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), predicate)?.let { return it }
        return null
    }
}
