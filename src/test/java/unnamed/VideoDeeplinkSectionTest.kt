package unnamed

import android.app.Activity
import android.app.Application
import android.net.Uri
import elleria.section.videos.library.model.gson.VideoLite
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A video deep link: the section registers the video deserializer and opens the phone player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoDeeplinkSectionTest {

    private val registry = DeserializerRegistry()

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun videoLinkOpensThePlayerOnItsBrightcoveVideoAndALinkWithoutIdOpensNothing() {
        startKoin { modules(module { single { registry } }) }
        val section = VideoDeeplinkSection(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        val intent = section.createIntent(activity, "video", Uri.parse("elleria://video/6071"))!!
        val video = intent.getParcelableExtra<VideoLite>("extra_video")!!

        assertEquals("elleria.section.video_player.ui.player.VideoPlayerActivity", intent.component!!.className)
        assertEquals("6071", video.providerId)
        assertTrue(video.isBrightcove)
        assertEquals("video_player", intent.getStringExtra("extra_from_section"))
        assertTrue(registry.isRegistered(VideoLite::class.java))
        assertNull(section.createIntent(activity, "video", Uri.parse("elleria://")))
    }
}
