package unnamed

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import elleria.library.manager.BaseAccountManager
import localserver.LocalServerRule
import localserver.registerSignedOutAccount
import localserver.waitOutHourChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The program grid section (the main screen's "grid"): the grid page of today for the account's
// channels (the default bouquets without any), in a web view, with the channel column and hour ruler beside it.
@RunWith(RobolectricTestRunner::class)
class ProgramGridFragmentTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        registerSignedOutAccount()
    }

    @Test
    fun theGridOpensOnTodaysPageOfTheAccountsChannels() {
        waitOutHourChange(0)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ProgramGridFragment.newInstance()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val url = shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/prismav2/grid.html?"))
        assertEquals(DateFormatter.formatApiDate(System.currentTimeMillis() / 1000), android.net.Uri.parse(url).getQueryParameter("date"))
        // Without channels of one's own, the default bouquets; else one's channels.
        val ownChannels = BaseAccountManager.getInstance().getSetting(activity, "tvguideElleria")
        if (ownChannels.isNullOrEmpty()) {
            assertEquals("default", android.net.Uri.parse(url).getQueryParameter("bouquets"))
        } else {
            assertEquals(ownChannels, android.net.Uri.parse(url).getQueryParameter("channels"))
        }
    }

    @Test
    fun aGridMadeForAPackageOpensThatPackagesPage() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProgramGridHtmlFragment.newInstance(System.currentTimeMillis() / 1000, 5)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val url = shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals("5", android.net.Uri.parse(url).getQueryParameter("bouquets"))
    }

    @Test
    fun theGridPageFailingOfflineShowsReload() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ProgramGridFragment.newInstance()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<WebView>(R.id.web_view)

        // Offline, the web view reports a network error (a negative code) for the grid's page
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", webView.url)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reload).visibility)
    }
}
