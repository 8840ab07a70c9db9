package unnamed

import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// A screen whose player arguments name a web player (the preroll placement's "extra_webview_player_id")
// plays its video there: VideoPlayerHelper puts the web player in the screen's container, its page the
// Brightcove player of that video on the app's account.
@RunWith(RobolectricTestRunner::class)
class WebViewPlayerFragmentTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun aWebPlayerArgumentPlaysTheVideoInTheWebPlayersPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val helper = object : VideoPlayerHelper() {
            override fun createArguments(forceAutoplay: Boolean) = Bundle().apply {
                putString("extra_webview_player_id", "pl-7")
            }
        }
        helper.attachToActivity(activity)

        assertTrue(helper.loadVideoAutoPlayIfNeeded("bc-42", container, content = true, forceAutoplay = true))
        shadowOf(Looper.getMainLooper()).idle()

        val page = shadowOf(container.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("data-video-id=\"bc-42\""))
        assertTrue(page.data.contains("data-player=\"pl-7\""))
        assertTrue(page.data.contains("data-account=\"${activity.getString(R.string.brighcove_account_id)}\""))
        assertEquals("https://www.publisher.example", page.baseUrl)
    }
}
