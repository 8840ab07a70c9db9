package unnamed

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

// A news link (section "news") opens the article's detail, or on a mobile-only connection the main
// screen with the article's id.
@RunWith(RobolectricTestRunner::class)
class NewsUriHandlerTest {

    @get:Rule
    val local = LocalServerRule()

    private fun openOn(transport: Int): Intent {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        return NewsUriHandler(app).createIntent(activity, "news", Uri.parse("elleria://news/1234"))
    }

    @Test
    fun aNewsLinkOpensTheArticleUnlessTheConnectionIsMobileOnly() {
        val detail = openOn(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals("elleria.section.news.ui.detail.NewsDetailActivity", detail.component!!.className)
        assertEquals(1234, detail.getIntExtra("extra_news_id", -1))

        val main = openOn(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals("elleria.ui.main.MainActivity", main.component!!.className)
        assertEquals(1234, main.getIntExtra("extra_news_id", -1))
    }
}
