package unnamed

import elleria.library.model.gson.program.ProgramLite
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The television home (FragmentLBHome) shows one row per section of HomeLoader: the programs on
// now and those of tonight, read from the broadcasts API (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class HomeLoaderTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("prismav2/broadcasts",
            """{"data":[
                {"id":111,"title":"Le journal","startedAt":"now-86400","endedAt":"now+172800","program":{"id":11,"formatGenre":{"genre":{"name":"Information"}}}},
                {"id":112,"title":"Le film","startedAt":"now-86000","endedAt":"now+172800","program":{"id":12,"formatGenre":{"genre":{"name":"Film"}}}}
            ]}"""
        )
    }

    @Test
    fun theHomeHasTheSectionsNowAndTonightWithTheServersPrograms() {
        val sections = HomeLoader(RuntimeEnvironment.getApplication()).loadInBackground()!!
        assertEquals(listOf("En ce moment", "Ce soir"), sections.keys.toList())
        val now = sections["En ce moment"]!!
        assertEquals(listOf("Le journal", "Le film"), now.map { (it as ProgramLite).Title })
        assertEquals(2, sections["Ce soir"]!!.size)
    }

    @Test
    fun aServerThatDoesNotAnswerLeavesEverySectionEmpty() {
        local.server.stop()
        val sections = HomeLoader(RuntimeEnvironment.getApplication()).loadInBackground()!!
        assertEquals(2, sections.size)
        assertTrue(sections.values.all { it.isEmpty() })
    }

    @Test
    fun theEveningStartsAtHalfPastEightOfTheSameDay() {
        val start = HomeLoader.eveningStart(1700000000L)
        val calendar = java.util.Calendar.getInstance().apply { timeInMillis = start * 1000L }
        assertEquals(20, calendar.get(java.util.Calendar.HOUR_OF_DAY))
        assertEquals(30, calendar.get(java.util.Calendar.MINUTE))
        assertTrue(start - 1700000000L < 86400 && 1700000000L - start < 86400)
    }
}
