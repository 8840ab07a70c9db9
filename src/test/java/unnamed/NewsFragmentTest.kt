package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.section.news.library.model.NewsCategory
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The news list of a category (NewsFragment, as the news pager and the sport pages open it) reads
// its articles from the local replacement server.
@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun start(categoryId: Int, twoItemHeaders: Boolean = false): Pair<BaseActivity, NewsFragment> {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = NewsFragment.newInstance(NewsCategory(categoryId, "Séries"))
        fragment.requireArguments().putBoolean("extra_news_has_2_items_headers", twoItemHeaders)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun theListShowsTheServersNewsAndARowOpensItsDetail() {
        val articles = (1..3).joinToString(",") {
            """{"id":$it,"title":"Article $it","publishedAt":"2026-11-1${it}T08:00:00Z"}"""
        }
        local.server.put("prismav2/articles", """{"data":[$articles]}""")
        val (activity, fragment) = start(5)
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)

        assertEquals(3, recycler.adapter!!.itemCount)
        val title = recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title)
        assertEquals("Article 1", title.text.toString())

        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("elleria.section.news.ui.detail.NewsDetailActivity", next.component!!.className)
        assertEquals(2, next.getIntExtra("extra_news_id", -1))
        assertArrayEquals(intArrayOf(1, 2, 3), next.getIntArrayExtra("extra_news_ids"))
    }

    @Test
    fun onAPhoneTheFirstTwoNewsShareTheHeaderRow() {
        val articles = (1..3).joinToString(",") {
            """{"id":$it,"title":"Article $it","publishedAt":"2026-11-1${it}T08:00:00Z"}"""
        }
        local.server.put("prismav2/articles", """{"data":[$articles]}""")
        val (activity, fragment) = start(7, twoItemHeaders = true)
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)

        assertEquals(2, recycler.adapter!!.itemCount)
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Article 1", row.findViewById<TextView>(R.id.title1).text.toString())
        assertEquals("Article 2", row.findViewById<TextView>(R.id.title2).text.toString())

        row.findViewById<View>(R.id.item2).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(2, next.getIntExtra("extra_news_id", -1))
        assertArrayEquals(intArrayOf(1, 2, 3), next.getIntArrayExtra("extra_news_ids"))
    }

    @Test
    fun aFailingServerOffersToReload() {
        local.server.setFailing(true)
        // Another category than above: the view models keep answers by request in memory.
        val (_, fragment) = start(6)
        idleUntil(10_000) { fragment.requireView().findViewById<View>(R.id.reload).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.reload).visibility)
    }
}
