/*
 * Hosts a video player: onCreate inflates the layout, reads the source section from the intent and
 * attaches the abstract player. onPostCreate then reads the video extra and passes it to
 * setVideoLite, which loads the video into the container and records a screen view. Player events
 * arrive as broadcasts on one action and are routed to overridable hooks. Subclasses supply the
 * player and may override the hooks and trackView. videoLite and fromSection are lateinit, so they
 * hold values only after onCreate and the first setVideoLite call.
 */
package elleria.section.video_player.ui.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import elleria.R
import elleria.section.videos.library.model.gson.VideoLite
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.BroadcastRegistrar
import unnamed.DialogsAndLinks
import unnamed.VideoPlayerHelper

abstract class BaseVideoPlayerActivity : BaseActivity() {
    /**
     * Only this class assigns it, inside setVideoLite.
     */
    protected lateinit var videoLite: VideoLite
        private set
    protected lateinit var fromSection: String
    private lateinit var videoContainer: ViewGroup
    private val playerEventReceiver = PlayerEventReceiver()

    abstract val player: VideoPlayerHelper

    /**
     * Maps the section key to a screen-name resource; unknown keys, including the empty default
     * set in onCreate, send nothing.
     */
    protected open fun trackView(fromSection: String, trackingTitle: String) {
        when (fromSection) {
            "program" -> Analytics.trackScreenDetail(
                this,
                getString(R.string.ga_view_ProgramMovie),
                trackingTitle
            )

            "news" -> Analytics.trackScreenDetail(
                this,
                getString(R.string.ga_view_NewsVideo),
                trackingTitle
            )

            "events" -> Analytics.trackScreenDetail(
                this,
                getString(R.string.ga_view_events_video),
                trackingTitle
            )

            "video_player" -> {
                Analytics.trackScreenDetail(this,
                    getString(R.string.ga_view_VideosRelated),
                    trackingTitle)
            }

            "video" -> Analytics.trackScreenDetail(this,
                getString(R.string.ga_view_VideosDetail),
                trackingTitle)

            else -> {}
        }
    }

    protected open fun onVideoPlayed() {}

    protected open fun onVideoCompleted() {}

    protected open fun onVideoPaused() {}

    /**
     * A null fromSection keeps the value read in onCreate, so the view is tracked under the
     * section the activity was opened from.
     */
    open fun setVideoLite(video: VideoLite, trackingTitle: String, fromSection: String? = null) {
        videoLite = video
        if (fromSection != null) {
            this.fromSection = fromSection
        }
        player.loadVideoAutoPlayIfNeeded(
            video.providerId,
            videoContainer,
            true,
            true
        )
        trackView(this.fromSection, trackingTitle)
    }

    override fun onBackPressed() {
        // The player gets the first chance to consume Back; the activity handles it only when the
        // player returns false.
        if (!player.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opaque black is set as the window background behind the video.
        setWindowBackground(ColorDrawable(Color.BLACK))

        setContentView(R.layout.activity_video_player2)
        videoContainer = findViewById<ViewGroup>(R.id.video_container)
        // Must be set here, before onPostCreate calls setVideoLite, which reads it.
        fromSection = intent.getStringExtra("extra_from_section") ?: ""
        player.attachToActivity(this)
        player.setOpenUrlListener(object : VideoPlayerHelper.UrlOpenListener {
            override fun shouldOpenUrl(uri: Uri): Boolean {
                // Every URI the player reports is opened by this activity, and the listener always
                // returns true afterwards.
                DialogsAndLinks.openUri(this@BaseVideoPlayerActivity, uri)
                return true
            }
        })
        BroadcastRegistrar.registerReceiver(this, playerEventReceiver, "action_video_player_event")
    }

    override fun onDestroy() {
        // The player is released and the receiver removed before super.onDestroy, while the
        // activity is still in place.
        player.release()
        BroadcastRegistrar.unregisterReceiver(this, playerEventReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        player.reset()
        super.onNewIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val title = intent.getStringExtra("extra_title")
        val video = intent.getParcelableExtra<VideoLite?>("extra_video")
        if (video != null) {
            setVideoLite(video, title ?: "")
        } else {
            // Without a video there is nothing to play, so the activity closes instead of calling
            // setVideoLite.
            finish()
        }
    }

    private inner class PlayerEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_video_player_event" == intent.action) {
                val eventType = intent.getStringExtra("key_event_type")
                if (eventType != null) {
                    when (eventType) {
                        "event_on_video_play" -> onVideoPlayed()
                        "event_on_video_completed" -> onVideoCompleted()
                        "event_on_video_pause" -> if (!player.isVideoPlaying()) {
                            onVideoPaused()
                        }
                    }
                }
            }
        }
    }
}
