package elleria.ui.search

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taltator.addapptr.R
import elleria.library.manager.AccountManager2
import elleria.library.manager.SignedOutAccount
import elleria.library.manager.BookmarksManager
import elleria.library.manager.NewsletterSubscriptionsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.NewsSearchFragment
import unnamed.RecyclerViewTypedAdapter
import unnamed.SignupService2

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
        // The program list reads the grid style of the account; AccountUserManagerImpl is out of
        // the build, so a signed-out account is registered here.
        loadKoinModules(module(override = true) { single<AccountManager2> { SignedOutAccount(RuntimeEnvironment.getApplication()) } })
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
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            recycler = activity.findViewById<ViewPager>(R.id.pager).findViewById(R.id.recycler)
            if ((recycler?.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(50)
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
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            news = activity.supportFragmentManager.fragments.filterIsInstance<NewsSearchFragment>().firstOrNull()
            if (news?.view != null) break
            Thread.sleep(50)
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
    fun anEmptyQuerySendsNothing() {
        val activity = Robolectric.buildActivity(ActivitySearch::class.java).setup().get()

        search(activity, "")
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(LoaderManager.getInstance(activity).getLoader<Any>(123))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.placeholder).visibility)
    }
}
