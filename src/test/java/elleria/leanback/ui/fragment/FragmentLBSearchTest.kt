package elleria.leanback.ui.fragment

import android.os.Looper
import androidx.leanback.widget.ListRow
import elleria.leanback.ui.activity.ActivityLBSearch
import elleria.library.model.gson.program.ProgramLite
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

// The television search screen sends the typed text to the search API (here the local server)
// one second after the last change, and shows the programs found in one row per broadcast day.
@RunWith(RobolectricTestRunner::class)
class FragmentLBSearchTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("prismav2/search",
            """{"data":{"broadcasts":{"items":[
                {"id":111,"title":"Le film","startedAt":"2023-11-14T22:13:20Z","program":{"id":11}},
                {"id":112,"title":"Le film, la suite","startedAt":"2023-11-14T23:13:20Z","program":{"id":12}},
                {"id":113,"title":"Le film du lendemain","startedAt":"2023-11-15T22:13:20Z","program":{"id":13}}
            ]}}}"""
        )
    }

    private fun search(query: String, waitForRows: Boolean = true): FragmentLBSearch {
        val activity = Robolectric.buildActivity(ActivityLBSearch::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<FragmentLBSearch>().first()
        fragment.onQueryTextChange(query)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        idleUntil(if (waitForRows) 10_000 else 300) { fragment.hasSearchResults() }
        return fragment
    }

    @Test
    fun theProgramsFoundAreShownInOneRowPerDay() {
        val fragment = search("film")
        val rows = (0 until fragment.resultsAdapter.size()).map { fragment.resultsAdapter.get(it) as ListRow }
        assertEquals(2, rows.size)
        assertEquals(listOf("Le film", "Le film, la suite"),
            (0 until rows[0].adapter.size()).map { (rows[0].adapter.get(it) as ProgramLite).Title })
        assertEquals(1, rows[1].adapter.size())
    }

    @Test
    fun theDaysOfDecemberComeBeforeThoseOfJanuary() {
        local.server.put("prismav2/search",
            """{"data":{"broadcasts":{"items":[
                {"id":121,"title":"Le réveillon","startedAt":"2023-12-31T12:00:00Z","program":{"id":21}},
                {"id":122,"title":"Le jour de l'an","startedAt":"2024-01-01T12:00:00Z","program":{"id":22}}
            ]}}}"""
        )
        val fragment = search("an")
        val rows = (0 until fragment.resultsAdapter.size()).map { fragment.resultsAdapter.get(it) as ListRow }
        assertEquals(listOf("Le réveillon", "Le jour de l'an"), rows.map { (it.adapter.get(0) as ProgramLite).Title })
        assertTrue(rows[0].headerItem.name.contains("31"))
    }

    @Test
    fun anEmptyQueryIsNotSent() {
        val fragment = search("", waitForRows = false)
        assertEquals(0, fragment.resultsAdapter.size())
    }
}
