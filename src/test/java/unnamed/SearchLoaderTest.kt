package unnamed

import elleria.library.api.ApiHosts
import localserver.LocalApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

// The search screen's results come from SearchLoader, through the PrismaV2 search API (here the
// local replacement server).
@RunWith(RobolectricTestRunner::class)
class SearchLoaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: LocalApiServer

    @Before
    fun setUp() {
        val data = folder.newFolder("data")
        File(data, "prismav2").mkdirs()
        File(data, "prismav2/search.json").writeText(
            """{"data":{"items":[
                {"Id":11,"BroadcastId":111,"Title":"Le journal de 20h","Timestamp":1700000000}
            ]}}"""
        )
        server = LocalApiServer.start(data)
        System.setProperty(ApiHosts.PROPERTY, server.baseUrl(""))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiHosts.PROPERTY)
        stopKoin()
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
        server.setFailing(true)

        val resource = SearchLoader(RuntimeEnvironment.getApplication(), "journal").loadInBackground()

        assertFalse(resource.isSuccess)
        assertEquals(500, resource.code)
    }
}
