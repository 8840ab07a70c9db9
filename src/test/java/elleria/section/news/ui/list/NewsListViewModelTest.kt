package elleria.section.news.ui.list

import android.os.Looper
import elleria.library.api.ApiHosts
import localserver.LocalApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ResultHolder
import java.io.File

// The news list reads pages of 15 articles (articles.json of the Prisma V2 API, here the local
// replacement server) through NewsListViewModel; pages after the first come newest first.
@RunWith(RobolectricTestRunner::class)
class NewsListViewModelTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: LocalApiServer

    @Before
    fun setUp() {
        val data = folder.newFolder("data")
        File(data, "prismav2").mkdirs()
        val articles = (1..17).joinToString(",") {
            """{"id":$it,"title":"Article $it","publishedAt":"2026-11-${10 + it}T08:00:00Z"}"""
        }
        File(data, "prismav2/articles.json").writeText("""{"data":[$articles]}""")
        server = LocalApiServer.start(data)
        System.setProperty(ApiHosts.PROPERTY, server.baseUrl(""))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiHosts.PROPERTY)
        stopKoin()
    }

    private fun <T> await(holder: ResultHolder<T>): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            holder.value?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    @Test
    fun theSecondPageHoldsTheArticlesAfterTheFirstFifteenNewestFirst() {
        val viewModel = NewsListViewModel(RuntimeEnvironment.getApplication())
        val response = await(viewModel.loadNewsList(2, -1, null, false))!!
        assertTrue(response.success)
        assertEquals(listOf(17, 16), response.body()!!.map { it.id })
    }
}
