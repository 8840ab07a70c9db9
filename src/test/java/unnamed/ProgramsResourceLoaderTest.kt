package unnamed

import android.app.Application
import elleria.library.model.gson.program.ProgramLite
import localserver.LocalServerRule
import localserver.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The home guide's page of a period reads its programs through ProgramsResourceLoader, from the
// PrismaV2 backend (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class ProgramsResourceLoaderTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("prismav2/broadcasts", """{"data":[
                {"id":111,"title":"Le journal","startedAt":"2023-11-14T22:13:20Z","program":{"id":11,"formatGenre":{"genre":{"name":"Information"}}}},
                {"id":112,"title":"La série du soir","startedAt":"2023-11-14T23:13:20Z","program":{"id":12,"formatGenre":{"genre":{"name":"Série"}}}},
                {"id":113,"title":"Le film","startedAt":"2023-11-15T00:13:20Z","program":{"id":13,"formatGenre":{"genre":{"name":"Film"}}}}
            ]}"""
        )
    }

    private fun load(period: String): PrismaResponse<ArrayList<ProgramLite>> {
        val loader = ProgramsResourceLoader(RuntimeEnvironment.getApplication() as Application)
        val live = loader.requestPrograms(1L, null, 0, period, 1700000000L, -2)
        val value = awaitValue(live, timeoutMs = 10_000)
        assertNotNull(value)
        return value!!
    }

    @Test
    fun theProgramsOfNowAreThoseTheServerGave() {
        val resource = load("encemoment")

        assertTrue(resource.isSuccess)
        assertEquals(listOf("Le journal", "La série du soir", "Le film"), resource.data.map { it.Title })
        assertEquals(listOf(11, 12, 13), resource.data.map { it.Id })
    }

    @Test
    fun aFailingServerGivesAFailedResultWithItsError() {
        local.server.setFailing(true)

        val resource = load("prime1")

        assertFalse(resource.isSuccess)
        assertEquals(500, resource.code)
        assertNotNull(resource.error)
    }
}
