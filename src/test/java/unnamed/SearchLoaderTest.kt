package unnamed

import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The search screen's results come from SearchLoader, through the PrismaV2 search API (here the
// local replacement server).
@RunWith(RobolectricTestRunner::class)
class SearchLoaderTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("prismav2/search", """{"data":{"broadcasts":{"items":[
                {"id":111,"title":"Le journal de 20h","startedAt":"2023-11-14T22:13:20Z","program":{"id":11}}
            ]}}}"""
        )
    }

    @Test
    fun aSearchByTitleGivesTheProgramsFound() {
        val loader = SearchLoader(RuntimeEnvironment.getApplication(), "journal")

        val resource = loader.loadInBackground()

        assertTrue(resource.isSuccess)
        assertEquals(listOf("Le journal de 20h"), resource.data.programs!!.map { it.Title })
        assertEquals(listOf(111), resource.data.programs!!.map { it.BroadcastId })
    }

    @Test
    fun aFailingServerGivesAFailedResult() {
        local.server.setFailing(true)

        val resource = SearchLoader(RuntimeEnvironment.getApplication(), "journal").loadInBackground()

        assertFalse(resource.isSuccess)
        assertEquals(500, resource.code)
    }
}
