package elleria.leanback.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import elleria.section.videos.library.model.gson.VideoLite
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.ActivityLauncher
import unnamed.getVideoIntent

// The TV video screen, opened with the intent that the TV home's video cards use; it looks its video up on
// the playback service (the local server).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
class ActivityLBVideoTest {

    @get:Rule
    val local = LocalServerRule()

    private fun open(video: VideoLite): ActivityLBVideo {
        val intent = ActivityLauncher.getVideoIntent(RuntimeEnvironment.getApplication(), video)
        return Robolectric.buildActivity(ActivityLBVideo::class.java, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theScreenShowsTheVideoTitleInItsControls() {
        val activity = open(VideoLite("v1", "Le grand direct", Platform = "dailymotion"))
        assertFalse(activity.isFinishing)
        assertTrue(texts(activity.window.decorView).contains("Le grand direct"))
    }

    @Test
    fun aBrightcoveVideoTheCatalogDoesNotFindClosesTheScreenWithAMessage() {
        val activity = open(VideoLite("404", "Introuvable", Platform = "brightcove"))
        // The playback service (the local server) doesn't know the video.
        idleUntil { activity.isFinishing }
        assertEquals("Une erreur est survenu pendant la lecture.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAVideoTheScreenCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityLBVideo::class.java)
        assertTrue(Robolectric.buildActivity(ActivityLBVideo::class.java, intent).setup().get().isFinishing)
    }
}
