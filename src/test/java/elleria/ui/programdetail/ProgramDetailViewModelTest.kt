package elleria.ui.programdetail

import android.app.Application
import elleria.library.model.gson.program.ProgramDetail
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
import unnamed.PrismaResponse
import unnamed.ResultHolder

// The program detail reads its program through ProgramDetailViewModel, from the PrismaV2 backend
// (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class ProgramDetailViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        // The API's field names, which the app's ProgramDetail deserializer reads
        local.server.put("prismav2/programs/42", """{"data":{"id":42,"title":"Le film du soir","synopsisRich":"Un résumé.","collectionItemIndex":5,
                "collection":{"itemIndex":2,"childCount":10,"parentCollection":null},
                "futureBroadcasts":[
                    {"id":501,"title":"Le film du soir","startedAt":"2023-11-14T22:13:20Z","program":{"id":42}},
                    {"id":502,"title":"Le film du soir","startedAt":"2023-11-15T22:13:20Z","program":{"id":42}},
                    {"id":503,"title":"Le film du soir","startedAt":"2023-11-16T22:13:20Z","program":{"id":42}}
                ]}}"""
        )
    }

    private fun await(live: ResultHolder<PrismaResponse<ProgramDetail>>): PrismaResponse<ProgramDetail> {
        val value = awaitValue(live, timeoutMs = 10_000)
        assertNotNull(value)
        return value!!
    }

    @Test
    fun theDetailIsTheServersWithTheAskedBroadcastShown() {
        val vm = ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application)

        val resource = await(vm.loadByIds(42, 502))

        assertTrue(resource.isSuccess)
        val detail = resource.data
        assertEquals("Le film du soir", detail.Title)
        assertEquals(2, detail.Season)
        // The asked broadcast is the one shown; the other broadcasts stay in the list.
        assertEquals(502, detail.Broadcast.BroadcastId)
        assertEquals(listOf(501, 502, 503), detail.Broadcasts.map { it.BroadcastId })
    }

    @Test
    fun withoutABroadcastIdTheFirstBroadcastIsShownAndLeavesTheList() {
        val vm = ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application)

        val detail = await(vm.loadByIds(42, 0)).data

        assertEquals(501, detail.Broadcast.BroadcastId)
        assertEquals(listOf(502, 503), detail.Broadcasts.map { it.BroadcastId })
    }

    @Test
    fun theProgramKeepsItsSixNewestArticlesNewestFirst() {
        val articles = (1..8).joinToString(",") { """{"article":{"id":$it,"title":"Article $it","publishedAt":"2023-11-0${it}T10:00:00Z"}}""" }
        local.server.put("prismav2/programs/45", """{"data":{"id":45,"title":"Le magazine","programArticles":[$articles]}}""")
        val vm = ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application)

        val detail = await(vm.loadByIds(45, 0)).data

        assertEquals(listOf(8, 7, 6, 5, 4, 3), detail.news.map { it.id })
    }

    @Test
    fun aSeasonWithoutAParentCollectionIsRead() {
        local.server.put("prismav2/programs/46", """{"data":{"id":46,"title":"La série","collectionItemIndex":3,
                "collection":{"itemIndex":1,"childCount":6}}}""")
        val vm = ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application)

        val resource = await(vm.loadByIds(46, 0))

        assertTrue(resource.isSuccess)
        assertEquals("La série", resource.data.Title)
        assertEquals(1, resource.data.Season)
    }

    @Test
    fun aMissingProgramGivesAFailedResult() {
        val vm = ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application)

        val resource = await(vm.loadByIds(99, 0))

        assertFalse(resource.isSuccess)
        assertEquals(404, resource.code)
        assertNotNull(resource.error)
    }

    @Test
    fun aPublicIdGivesTheProgramThatTheListAnswers() {
        // GET programs?publicIds=ID answers a list; the public id of another site names one program.
        local.server.put("prismav2/programs", """{"data":[
                {"id":43,"publicIds":7001,"title":"Le documentaire","futureBroadcasts":[{"id":601,"title":"Le documentaire","startedAt":"2023-11-14T22:13:20Z","program":{"id":43}}]},
                {"id":44,"publicIds":7002,"title":"Le magazine"}]}""")
        val vm = ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application)

        val found = await(vm.loadByPublicId(7001))
        assertTrue(found.isSuccess)
        assertEquals("Le documentaire", found.data.Title)
        assertEquals(601, found.data.Broadcast.BroadcastId)

        // An id that no program has: the list is empty, the result failed.
        val missing = await(ProgramDetailViewModel(RuntimeEnvironment.getApplication() as Application).loadByPublicId(7999))
        assertFalse(missing.isSuccess)
    }
}
