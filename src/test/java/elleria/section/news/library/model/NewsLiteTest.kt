package elleria.section.news.library.model

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NewsLiteTest {

    private fun news(id: Int, publishedAt: Long?, pinned: Int = 0) =
        NewsLite(id = id, title = "news $id", publishedAt = publishedAt?.let { Date(it) }, flagAsTop = pinned)

    @Test
    fun listIsOrderedNewestFirstAndKeepsTheOrderOfEqualDates() {
        val list = mutableListOf(news(1, 1_000), news(2, 3_000), news(3, 2_000), news(4, 3_000))

        NewsLite.orderByDateDesc(list)

        assertEquals(listOf(2, 4, 3, 1), list.map { it.id })
    }

    @Test
    fun articlesWithoutADateGoAfterTheDatedOnes() {
        val list = mutableListOf(news(1, null), news(2, 1_000), news(3, null), news(4, 2_000))

        NewsLite.orderByDateDesc(list)

        assertEquals(listOf(4, 2, 1, 3), list.map { it.id })
    }

    @Test
    fun anyNonZeroPinnedCountMarksTheArticleTop() {
        assertTrue(news(1, 0, pinned = 2).isTop())
        assertTrue(news(2, 0, pinned = -1).isTop())
        assertFalse(news(3, 0, pinned = 0).isTop())
    }

    @Test(expected = NullPointerException::class)
    fun aNullEntryInTheListIsRefused() {
        @Suppress("UNCHECKED_CAST")
        NewsLite.orderByDateDesc(mutableListOf(news(1, 1_000), null, news(2, 2_000)) as MutableList<NewsLite>)
    }
}
