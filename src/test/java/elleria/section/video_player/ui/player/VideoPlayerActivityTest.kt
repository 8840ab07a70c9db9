package elleria.section.video_player.ui.player

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import elleria.section.videos.library.model.gson.VideoLite
import elleria.section.videos.ui.category.VideosCategoryActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import unnamed.ActivityLauncher
import unnamed.BannerSlot
import unnamed.CastHost
import unnamed.RecyclerViewTypedAdapter
import unnamed.AppIntents
import unnamed.videoIntent
import unnamed.VideoListFragment
import unnamed.createIntent
import java.time.Duration

// A video card of a list opens the player (ActivityLauncher.videoIntent) with that video; the player
// shows under it the up-next list, the video's related videos read from the videos GraphQL API
// (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private fun video(id: String, title: String) =
        """{"item":{"boneUUID":"$id","title":"$title","providerId":"bc-$id","duration":90,"url":"https://videos.example/$id","category":{"id":71,"slug":"bandes-annonces","title":"Bandes-annonces"}}}"""

    private fun upNext(activity: VideoPlayerActivity): RecyclerView? =
        (activity.supportFragmentManager.findFragmentById(unnamed.R.id.fragmentContainer_upNext) as? VideoListFragment)
            ?.view?.findViewById(unnamed.R.id.recycler)

    @Test
    fun aVideoOfAListOpensThePlayerWithItsUpNextList() {
        local.server.put("item", """{"data":{"item":{"id":17,"slug":"series","title":"Séries","subCategories":{"list":[
            {"item":{"id":71,"slug":"bandes-annonces","title":"Bandes-annonces","videos":{"list":[${video("a1", "La bande-annonce")},${video("a2", "Le making-of")}]}}}]}}}}""")
        val category = Robolectric.buildActivity(VideosCategoryActivity::class.java,
            AppIntents.createIntent(RuntimeEnvironment.getApplication(), 17)).setup().visible().get()
        var list: RecyclerView? = null
        idleUntil {
            list = category.findViewById<ViewPager>(unnamed.R.id.viewpager_0670)?.findViewById(unnamed.R.id.recycler)
            (list?.childCount ?: 0) > 1
        }
        list!!.getChildAt(1).performClick()

        val intent = shadowOf(category).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        val played = intent.getParcelableExtra<VideoLite>("extra_video")!!
        assertEquals("bc-a2", played.providerId)
        assertEquals("a2", played.BoneUUID)

        // The related videos of a2, as the up-next list asks for them.
        local.server.put("item", """{"data":{"item":{"boneUUID":"a2","related":{"list":[${video("b1", "Les coulisses")},${video("b2", "L'interview")},${video("b3", "Le bêtisier")}]}}}}""")
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().visible().get()
        idleUntil { (upNext(player)?.adapter?.itemCount ?: 0) > 0 }

        val upNext = upNext(player)!!
        assertEquals(3, upNext.adapter!!.itemCount)
        assertEquals("Les coulisses", upNext.getChildAt(0).findViewById<TextView>(unnamed.R.id.title).text.toString())
    }

    private fun playerOf(boneUuid: String): VideoPlayerActivity {
        val video = VideoLite("bc-$boneUuid", "Le making-of").apply { BoneUUID = boneUuid }
        val intent = ActivityLauncher.videoIntent(RuntimeEnvironment.getApplication(), video, "video", null)
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().visible().get()
    }

    private fun complete(player: VideoPlayerActivity) {
        LocalBroadcastManager.getInstance(player).sendBroadcastSync(
            Intent("action_video_player_event").putExtra("key_event_type", "event_on_video_completed"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theEndOfAVideoWithoutUpNextClosesThePlayer() {
        local.server.put("item", """{"data":{"item":{"boneUUID":"a2","related":{"list":[]}}}}""")
        val player = playerOf("a2")
        idleUntil { upNext(player)?.adapter != null }

        complete(player)

        assertTrue(player.isFinishing)
    }

    // The player plays the video (its length from the playback service), tells the screen of its end,
    // and the countdown then starts the first video of the up-next list.
    @Test
    fun theEndOfAVideoStartsTheCountdownToTheFirstUpNextVideo() {
        val account = RuntimeEnvironment.getApplication().getString(unnamed.R.string.brighcove_account_id)
        local.server.put("playback/accounts/$account/videos", """[{"id":"bc-a2","name":"Le making-of","duration":90000},{"id":"bc-b1","name":"Les coulisses","duration":60000}]""")
        local.server.put("item", """{"data":{"item":{"boneUUID":"a2","related":{"list":[${video("b1", "Les coulisses")},${video("b2", "L'interview")}]}}}}""")
        val player = playerOf("a2")
        val looper = shadowOf(Looper.getMainLooper())
        idleUntil { (upNext(player)?.adapter?.itemCount ?: 0) > 0 && player.isPlaying("bc-a2") }
        val countdown = player.findViewById<View>(unnamed.R.id.countdownLayout)
        assertFalse(countdown.isShown)

        looper.idleFor(Duration.ofSeconds(90))

        assertTrue(countdown.isShown)
        assertEquals("Les coulisses", player.findViewById<TextView>(unnamed.R.id.text_next_video).text.toString())
        looper.idleFor(Duration.ofSeconds(5))
        assertTrue(idleUntil { player.isPlaying("bc-b1") })
    }

    private fun VideoPlayerActivity.isPlaying(videoId: String) =
        (supportFragmentManager.findFragmentByTag("video_fragment$videoId") as? CastHost)?.isPlaying() == true

    @Test
    fun noVideoClosesThePlayer() {
        val intent = AppIntents.createIntent(RuntimeEnvironment.getApplication(), 7)
            .setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()

        assertTrue(player.isFinishing)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun theUpNextListHasTheSectionsBannerAfterItsFifthVideo() {
        val related = (1..8).joinToString(",") { video("c$it", "Vidéo $it") }
        local.server.put("item", """{"data":{"item":{"boneUUID":"a3","related":{"list":[$related]}}}}""")
        val player = playerOf("a3")
        idleUntil { (upNext(player)?.adapter?.itemCount ?: 0) > 0 }

        val items = (upNext(player)!!.adapter as RecyclerViewTypedAdapter).items
        assertEquals(9, items.size)
        val banner = items[5] as BannerSlot
        assertEquals("wBannerOther", banner.identifier)
        assertEquals("video_player", banner.category)
    }
}
