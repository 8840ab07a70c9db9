package elleria.ui.search

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taltator.addapptr.R
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.registerSignedOutAccount
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.NewsSearchFragment
import unnamed.RecyclerViewTypedAdapter
import unnamed.VideoSearchFragment

// The search screen: what is typed goes to the search API (the local replacement server) and the
// programs it answers fill the programs tab.
@RunWith(RobolectricTestRunner::class)
class ActivitySearchTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("prismav2/search",
            """{"data":{"broadcasts":{"items":[
                {"id":111,"title":"Le journal de 20h","startedAt":"2023-11-14T22:13:20Z","program":{"id":11}},
                {"id":112,"title":"Le journal de la nuit","startedAt":"2023-11-15T23:13:20Z","program":{"id":12}}
            ]}}}"""
        )
        // The program list reads the grid style of the account: a signed-out account with no settings.
        registerSignedOutAccount()
    }

    private fun search(activity: ActivitySearch, text: String) {
        val input = activity.findViewById<AutoCompleteTextView>(R.id.search_input)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aQueryShowsTheProgramsFound() {
        val activity = Robolectric.buildActivity(ActivitySearch::class.java).setup().get()

        search(activity, "journal")
        // The loader answers on a background thread.
        var recycler: RecyclerView? = null
        idleUntil {
            recycler = activity.findViewById<ViewPager>(R.id.pager).findViewById(R.id.recycler)
            (recycler?.adapter?.itemCount ?: 0) > 0
        }

        val adapter = recycler!!.adapter as RecyclerViewTypedAdapter
        assertEquals(listOf("Le journal de 20h", "Le journal de la nuit"),
            adapter.items.map { (it as ProgramLite).Title })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.content_layout).visibility)
    }

    @Test
    fun theNewsTabShowsTheArticlesFoundAndOneOpensItsDetail() {
        local.server.put("prismav2/search", """{"data":{"broadcasts":{"items":[]},
            "articles":{"items":[{"id":7,"title":"Le journal change de formule","publishedAt":"2026-11-10T08:00:00Z"}]}}}""")
        val activity = Robolectric.buildActivity(ActivitySearch::class.java).setup().get()

        search(activity, "journal")
        var news: NewsSearchFragment? = null
        idleUntil {
            news = activity.supportFragmentManager.fragments.filterIsInstance<NewsSearchFragment>().firstOrNull()
            news?.view != null
        }
        val recycler = news!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)

        assertEquals(listOf("Le journal change de formule"),
            (recycler.adapter as RecyclerViewTypedAdapter).items.map { (it as NewsLite).title })
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("elleria.section.news.ui.detail.NewsDetailActivity", next.component!!.className)
        assertEquals(7, next.getIntExtra("extra_news_id", -1))
    }

    @Test
    fun theVideoTabShowsTheVideosFound() {
        local.server.put("prismav2/search", """{"data":{"broadcasts":{"items":[]},"videos":{"items":[
            {"providerId":"6301","title":"Le journal de 20h : les titres","platform":"brightcove","publishedAt":"2026-11-10T08:00:00Z"}]}}}""")
        val activity = Robolectric.buildActivity(ActivitySearch::class.java).setup().get()

        search(activity, "journal")
        settle { activity.findViewById<View>(R.id.content_layout).visibility == View.VISIBLE }
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 2
        settle { activity.supportFragmentManager.fragments.any { it is VideoSearchFragment && it.view != null } }
        val videos = activity.supportFragmentManager.fragments.filterIsInstance<VideoSearchFragment>().first()

        val recycler = videos.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("Le journal de 20h : les titres"),
            (recycler.adapter as RecyclerViewTypedAdapter).items.map { (it as VideoLite).title })
    }

    @Test
    fun typingGivesTheKeywordSuggestionsAndAChosenOneIsSearched() {
        local.server.put("catalog/search/recherche.auto.php", """["journal de 20h", "journal de la nuit"]""")
        val activity = Robolectric.buildActivity(ActivitySearch::class.java).setup().get()
        val input = activity.findViewById<AutoCompleteTextView>(R.id.search_input)

        input.setText("jou")
        settle { input.adapter.count > 0 }
        assertEquals(listOf("journal de 20h", "journal de la nuit"), (0 until input.adapter.count).map { input.adapter.getItem(it) })

        input.onItemClickListener.onItemClick(null, null, 1, 1L)
        assertEquals("journal de la nuit", input.text.toString())
        settle { activity.supportFragmentManager.fragments.any { it is SearchFragment && it.view != null } }
        val programs = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().first()
        assertEquals(listOf("Le journal de 20h", "Le journal de la nuit"),
            (programs.requireView().findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewTypedAdapter)
                .items.map { (it as ProgramLite).Title })
    }

    @Test
    fun anEmptyQuerySendsNothing() {
        val activity = Robolectric.buildActivity(ActivitySearch::class.java).setup().get()

        search(activity, "")
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(LoaderManager.getInstance(activity).getLoader<Any>(123))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.placeholder).visibility)
    }
}
