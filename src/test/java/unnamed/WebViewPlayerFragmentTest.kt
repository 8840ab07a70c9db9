package unnamed

import android.os.Bundle
import android.os.Looper
import android.view.View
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
        val container = play(activity)

        val page = shadowOf(container.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("data-video-id=\"bc-42\""))
        assertTrue(page.data.contains("data-player=\"pl-7\""))
        assertTrue(page.data.contains("data-account=\"${activity.getString(R.string.brighcove_account_id)}\""))
        assertEquals("https://www.publisher.example", page.baseUrl)
    }

    @Test
    fun aPlayerReadyWhileTheAppIsLeftIsShownWithoutItsProgressBar() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        val container = play(activity)

        // The user leaves the app while the page loads, then the page's player gets ready
        controller.pause().stop()
        val bridge = shadowOf(container.findViewById<WebView>(R.id.webView)).getJavascriptInterface("Android")
        (bridge as WebViewPlayerFragment.PlayerBridge).onReady()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, container.findViewById<View>(R.id.progressBar).visibility)
    }

    /** The screen's container, where the helper has put the web player of video "bc-42" (player "pl-7"). */
    private fun play(activity: FragmentActivity): FrameLayout {
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val helper = object : VideoPlayerHelper() {
            override fun createArguments(forceAutoplay: Boolean) = Bundle().apply {
                putString("extra_webview_player_id", "pl-7")
            }
        }
        helper.attachToActivity(activity)

        assertTrue(helper.loadVideoAutoPlayIfNeeded("bc-42", container, content = true, forceAutoplay = true))
        shadowOf(Looper.getMainLooper()).idle()
        return container
    }
}
