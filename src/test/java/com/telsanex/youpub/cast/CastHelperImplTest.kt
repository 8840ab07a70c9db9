package com.telsanex.youpub.cast

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import elleria.section.video_player.ui.player.VideoPlayerActivity
import elleria.section.videos.library.model.gson.VideoLite
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ActivityLauncher
import unnamed.CastControlFragment
import unnamed.CastHost
import unnamed.CastVideoController.CastMediaInfo
import unnamed.R
import unnamed.videoIntent

// The video player's fragment loads the video library's cast plugin (CastHelperImpl) and gives it a
// container for its route button and one for its remote controls. Here, as on a device without Google
// Play services, the cast framework can't start: the player plays on, with no route button.
@RunWith(RobolectricTestRunner::class)
class CastHelperImplTest {

    @get:Rule
    val local = LocalServerRule()

    private fun openPlayer(): Pair<VideoPlayerActivity, CastHost> {
        local.server.put("item", """{"data":{"item":{"boneUUID":"a2","related":{"list":[]}}}}""")
        val account = RuntimeEnvironment.getApplication().getString(R.string.brighcove_account_id)
        local.server.put("playback/accounts/$account/videos", """[{"id":"bc-a2","name":"Le making-of","duration":90000}]""")
        val video = VideoLite("bc-a2", "Le making-of").apply { BoneUUID = "a2" }
        val intent = ActivityLauncher.videoIntent(RuntimeEnvironment.getApplication(), video, "video", null)
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().visible().get()
        // The player plays once the playback service has described the video.
        idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<CastHost>().singleOrNull()?.isPlaying() == true }
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<CastHost>().single()
    }

    @Test
    fun thePlayerOpensWithoutARouteButtonWhenCastIsUnavailable() {
        val (activity, player) = openPlayer()

        assertFalse(activity.isFinishing)
        val container = activity.findViewById<ViewGroup>(R.id.video_container)
        val cast = container.findViewById<ViewGroup>(R.id.cast_helper_impl_0167)
        val playerView = cast.parent as ViewGroup
        assertEquals(player.view, playerView)
        // The video plays on the phone.
        assertTrue((playerView.getChildAt(0) as BrightcoveExoPlayerVideoView).isPlaying)
        // The route button's container stays empty: no Play services, no cast context.
        val buttonContainer = playerView.getChildAt(playerView.childCount - 1) as ViewGroup
        assertEquals(0, buttonContainer.childCount)
    }

    @Test
    fun theReceiversProgressReachesTheRemoteControlsUntilCastIsStopped() {
        val (_, player) = openPlayer()
        val helper = CastHelperImpl()
        val controls = CastControlFragment.newInstance().apply { this.player = helper }
        player.childFragmentManager.beginTransaction().replace(R.id.cast_helper_impl_0167, controls).commitNow()

        helper.onProgressChange(player, 65000, 3605000)

        val view = controls.requireView()
        assertEquals("1:05", view.findViewById<TextView>(R.id.position).text.toString())
        assertEquals("60:05", view.findViewById<TextView>(R.id.duration).text.toString())

        helper.stopAndDisconnectCast(player)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(player.childFragmentManager.findFragmentById(R.id.cast_helper_impl_0167))
    }

    @Test
    fun withoutASessionAVideoCountsAsTheReceiversOnlyOnceItIsGiven() {
        val helper = CastHelperImpl()
        assertFalse(helper.isSameVideo())
        assertFalse(helper.isCastConnected())

        helper.setCastMediaInfo(CastMediaInfo("a2", "Le making-of", "video/mp4", "https://videos.example/a2.mp4"))

        // No receiver reports another identifier.
        assertTrue(helper.isSameVideo())
        assertFalse(helper.isPlaying())
    }

    @Test
    fun theCastOptionsNameTheAppsReceiverAndTheFrameworksMediaNotification() {
        val context = RuntimeEnvironment.getApplication()

        val options = CastOptionsProvider().getCastOptions(context)

        assertEquals(context.getString(fr.playsoft.elleria.R.string.cast_app_id), options.receiverApplicationId)
        val media = options.castMediaOptions!!
        assertEquals("com.google.android.gms.cast.framework.media.MediaIntentReceiver", media.mediaIntentReceiverClassName)
        assertEquals(10000L, media.notificationOptions!!.skipStepMs)
        assertNull(CastOptionsProvider().getAdditionalSessionProviders(context))
    }
}
