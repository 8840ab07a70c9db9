package elleria.section.news.ui.detail

import localserver.LocalServerRule
import localserver.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ApiResponse
import unnamed.ArticleEmbedHtml

// The news detail reads one article (articles/{id}.json of the Prisma V2 API, here the local
// replacement server) through NewsDetailViewModel, App.components["news"] and DeserializerNews.
@RunWith(RobolectricTestRunner::class)
class NewsDetailViewModelTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        val related = (1..8).joinToString(",") {
            """{"id":${100 + it},"title":"Related $it","publishedAt":"2026-12-0${it}T10:00:00Z"}"""
        }
        local.server.put("prismav2/articles",
            """{"data":[
                {"id":42,"title":"Le grand soir","lead":"<p>Chapo</p>","body":"<p>Corps</p>",
                 "signature":"Par A. Redac","permalink":"https://example.invalid/news/42",
                 "tags":[{"name":"Cinema","slug":"cinema"},{"name":"Series","slug":"series"}],
                 "articleArticleCategories":[{"isPrimary":false,"articleCategory":{"slug":"tele"}},
                                             {"isPrimary":true,"articleCategory":{"slug":"people"}}],
                 "relatedArticles":[$related]}
            ]}"""
        )
    }

    @Test
    fun theDetailIsTheServersArticleWithSixRelatedNewestFirst() {
        val viewModel = NewsDetailViewModel(RuntimeEnvironment.getApplication())
        val response = awaitValue(viewModel.loadNewsDetail(42))!!
        assertTrue(response.success)
        val article: ArticleEmbedHtml = response.body()!!
        assertEquals(42, article.id)
        assertEquals("Le grand soir", article.title)
        assertEquals("Par A. Redac", article.summary)
        assertEquals("people", article.category)
        assertEquals("cinema, series", article.tag)
        assertEquals(listOf("Cinema", "Series"), article.keywords)
        assertEquals(listOf(108, 107, 106, 105, 104, 103), article.relatedNews!!.map { it.id })
    }

    @Test
    fun aFailingServerGivesAFailedResponseWithoutArticle() {
        local.server.setFailing(true)
        val viewModel = NewsDetailViewModel(RuntimeEnvironment.getApplication())
        val response: ApiResponse<ArticleEmbedHtml> = awaitValue(viewModel.loadNewsDetail(43))!!
        assertFalse(response.success)
        assertNull(response.body())
        assertNotNull(response.errorMessage)
    }
}
