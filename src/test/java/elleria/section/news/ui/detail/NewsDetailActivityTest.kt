package elleria.section.news.ui.detail

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.section.news.library.model.NewsCategory
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.waitOutHourChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.ActivityLauncher
import unnamed.BaseActivity
import unnamed.NewsFragment
import unnamed.R
import unnamed.createNewsDetailIntentForId
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// The news detail (NewsDetailActivity: one ArticleFragment a page) reads its article from the
// local replacement server (prismav2/articles/ID.json), as the news list opens it.
@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun open(intent: Intent): NewsDetailActivity =
        Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()

    private fun NewsDetailActivity.text(id: Int): String =
        supportFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<TextView>(id).text.toString()

    private fun NewsDetailActivity.page(): View = supportFragmentManager.fragments.first { it.isResumed }.requireView()

    @Test
    fun anArticleOpenedFromTheNewsListShowsItsTitleAndBody() {
        val articles = (1..3).joinToString(",") {
            """{"id":$it,"title":"Article $it","lead":"<p>Chapo $it</p>","body":"<p>Corps de l'article $it</p>",
               "signature":"Par A. Redac","publishedAt":"2026-11-1${it}T08:00:00Z"}"""
        }
        local.server.put("prismav2/articles", """{"data":[$articles]}""")
        val list = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = NewsFragment.newInstance(NewsCategory(5, "Séries"))
        list.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val detail = open(shadowOf(list).nextStartedActivity)
        idleUntil { detail.supportFragmentManager.fragments.any { it.isResumed && it.view?.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true } }

        assertEquals("Article 2", detail.text(R.id.title))
        assertEquals("Chapo 2", detail.text(R.id.description))
        assertEquals("Par A. Redac", detail.text(R.id.author))
        val web = shadowOf(detail.page().findViewById<WebView>(R.id.web_view))
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<p>Corps de l'article 2</p>"))
        // The pager holds the list's three articles, on the one that was clicked.
        val pager = detail.findViewById<androidx.viewpager.widget.ViewPager>(2131428976)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun aLiveArticleOfTodayShowsTheLiveBadgeAndTodaysDate() {
        // Still today when the screen shows it.
        waitOutHourChange(0)
        val now = Date()
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        local.server.put("prismav2/articles",
            """{"data":[{"id":70,"title":"En direct","body":"<p>Suivez</p>","publishedAt":"${iso.format(now)}",
                "liveStartedAt":"${iso.format(Date(now.time - 3_600_000))}","permalink":"https://www.listings.example/news/70"}]}""")
        val detail = open(ActivityLauncher.createNewsDetailIntentForId(RuntimeEnvironment.getApplication(), 70))
        idleUntil { detail.text(R.id.title).isNotEmpty() }

        assertEquals(View.VISIBLE, detail.page().findViewById<View>(R.id.image_container).visibility)
        assertTrue(detail.text(R.id.date), detail.text(R.id.date).startsWith("Mis à jour aujourd'hui à "))
        // No signature: the author line is hidden (this version configures no author text).
        assertEquals(View.GONE, detail.page().findViewById<View>(R.id.author).visibility)

        // Without an app to share with, the share button says so.
        val fab = detail.page().findViewById<View>(R.id.fab)
        fab.performClick()
        assertEquals(detail.getString(R.string.syncMissingStore), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-xhdpi")
    fun onALargeScreenThePageIsTheScreensWidthLessTheColumnAndMargins() {
        local.server.put("prismav2/articles", """{"data":[{"id":74,"title":"Large","body":"<p>Corps</p>"}]}""")
        val detail = open(ActivityLauncher.createNewsDetailIntentForId(RuntimeEnvironment.getApplication(), 74))
        idleUntil { detail.text(R.id.title).isNotEmpty() }

        val web = shadowOf(detail.page().findViewById<WebView>(R.id.web_view))
        // 1280dp less the 8dp column and the 8dp margin on each side
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("width=1256,"))
    }

    @Test
    fun aFailingServerOffersToReloadAndTheReloadShowsTheArticle() {
        local.server.setFailing(true)
        val detail = open(ActivityLauncher.createNewsDetailIntentForId(RuntimeEnvironment.getApplication(), 71))
        val reload = { detail.page().findViewById<View>(R.id.reload) }
        idleUntil { reload().visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, reload().visibility)
        assertEquals(View.GONE, detail.page().findViewById<View>(R.id.container).visibility)

        local.server.setFailing(false)
        local.server.put("prismav2/articles", """{"data":[{"id":71,"title":"Enfin","body":"<p>Là</p>"}]}""")
        reload().findViewById<View>(R.id.retryButton).performClick()
        idleUntil { detail.text(R.id.title).isNotEmpty() }
        assertEquals("Enfin", detail.text(R.id.title))
        assertEquals(View.VISIBLE, detail.page().findViewById<View>(R.id.container).visibility)
    }

    @Test
    fun theNewsLinksOpenTheArticleOrElseTheMainScreen() {
        // on Wi-Fi (a mobile-only connection opens the main screen: NewsUriHandlerTest)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        fun follow(link: String): Intent {
            val scheme = Robolectric.buildActivity(elleria.ui.SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
            return shadowOf(scheme).nextStartedActivity
        }
        val app = follow("elleria://news/72")
        assertEquals(NewsDetailActivity::class.java.name, app.component!!.className)
        assertEquals(72, app.getIntExtra("extra_news_id", -1))
        // The site's article pages: /news/<category>/<id>-<title>/
        val web = follow("https://www.listings.example/news/series/73-la-serie-du-soir/")
        assertEquals(73, web.getIntExtra("extra_news_id", -1))
        // No article id: the main screen, on the news section and the link's category.
        val category = follow("elleria://news/category/5")
        assertEquals("elleria.ui.main.MainActivity", category.component!!.className)
        assertEquals(5, category.getIntExtra("extra_news_category_id", -1))
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    fun onATabletTheNewsListShowsItsFirstArticleBesideIt() {
        val articles = (4..5).joinToString(",") { """{"id":$it,"title":"Article $it","body":"<p>Corps $it</p>"}""" }
        local.server.put("prismav2/articles", """{"data":[$articles]}""")
        val list = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = NewsFragment.newInstance(NewsCategory(7, "Cinéma"))
        list.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val pane = { fragment.childFragmentManager.findFragmentByTag("frag_newsdetail")?.view?.findViewById<TextView>(R.id.title) }
        idleUntil { pane()?.text?.isNotEmpty() == true }
        assertEquals("Article 4", pane()!!.text.toString())
        // The article is in the list's own pane: no detail screen is started.
        assertEquals(null, shadowOf(list).nextStartedActivity)
    }
}
