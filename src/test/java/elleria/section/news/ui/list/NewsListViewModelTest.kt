package elleria.section.news.ui.list

import localserver.LocalServerRule
import localserver.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The news list reads pages of 15 articles (articles.json of the Prisma V2 API, here the local
// replacement server) through NewsListViewModel; pages after the first come newest first.
@RunWith(RobolectricTestRunner::class)
class NewsListViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        val articles = (1..17).joinToString(",") {
            """{"id":$it,"title":"Article $it","publishedAt":"2026-11-${10 + it}T08:00:00Z"}"""
        }
        local.server.put("prismav2/articles", """{"data":[$articles]}""")
    }

    @Test
    fun theSecondPageHoldsTheArticlesAfterTheFirstFifteenNewestFirst() {
        val viewModel = NewsListViewModel(RuntimeEnvironment.getApplication())
        val response = awaitValue(viewModel.loadNewsList(2, -1, null, false))!!
        assertTrue(response.success)
        assertEquals(listOf(17, 16), response.body()!!.map { it.id })
    }
}
