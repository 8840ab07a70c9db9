package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.telsanex.youpub.viewmodel.BrightcoveVideoViewModel

/**
 * The inline video player that VideoPlayerHelper puts in a screen's video container: a Brightcove
 * video view playing one video, which the video platform's playback service describes by the id that
 * the helper hands as its URL (BrightcoveVideoViewModel), with the screen's video options (tracker)
 * bound to it. Its arguments are the helper's ("extra_force_autoplay_now"...), plus the URL and the
 * video tag. It tells the screen of the video's play, pause and end ("action_video_player_event"), and
 * shows the autoplay setting when the screen asks ("extra_display_autoplay_settings").
 * It hosts the video library's cast plugin (loaded by class name through PluginLoader): its route
 * button over the video, its remote controls in the player's cast container, and the video handed
 * to the receiver while a cast session runs.
 */
class CastHost : Fragment(), VideoPlayerHelper.VideoPlayer {

    /** Told when the video played to its end (VideoPlayerHelper then removes the player). */
    interface CompletionListener {
        fun onVideoCompleted(fragment: CastHost)
    }

    private var videoView: BrightcoveExoPlayerVideoView? = null
    private var container: ViewGroup? = null
    private var options: VideoOptions? = null
    private var removeListener: CompletionListener? = null
    private var videoUrl: String? = null

    /** The cast plugin; null when its class can't be had. Made with the fragment: the helper attaches the player before its onCreate. */
    private val castController: CastVideoController? = PluginLoader.instantiatePlugin(CAST_PLUGIN)

    /** The player's view in the screen's container: the video, the cast controls' container, the route button's. */
    private var playerRoot: FrameLayout? = null
    private var castButtonContainer: FrameLayout? = null

    /**
     * Told by the cast plugin of its session and receiver: a session that starts or resumes takes
     * the video, and the receiver's progress goes to the remote controls.
     */
    private val castListener = object : CastVideoController.CastListener {
        // The plugin reports a started session.
        override fun onCastStopped() = castVideo()

        // The plugin reports a resumed session.
        override fun onCastDisconnected() = castVideo()

        // The session ended: the local video stays paused until the user plays it.
        override fun onCastStarted() {}

        // The receiver loaded the video.
        override fun onCastFailed() {
            videoView?.pause()
        }

        override fun onCastProgress(surrogateId: Long?, currentPos: Long, duration: Long) {
            castController?.onProgressChange(this@CastHost, currentPos, duration)
        }
    }

    override val videoTag: String
        get() = arguments?.getString(ARG_VIDEO_TAG) ?: videoUrl.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUrl = arguments?.getString(ARG_VIDEO_URL)
        castController?.setCastListener(castListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        playerRoot(inflater.context)

    private fun playerRoot(context: Context): FrameLayout = playerRoot ?: FrameLayout(context).also { root ->
        val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(FrameLayout(context).apply { id = R.id.cast_helper_impl_0167 }, FrameLayout.LayoutParams(matchParent, matchParent))
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        if (arguments?.getBoolean("extra_display_autoplay_settings") == true) {
            root.addView(autoplaySwitch(context), FrameLayout.LayoutParams(wrap, wrap, Gravity.BOTTOM or Gravity.START))
        }
        castButtonContainer = FrameLayout(context).also {
            root.addView(it, FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP or Gravity.END))
        }
        playerRoot = root
    }

    /**
     * The autoplay setting (the settings' own preference; the screen's default while it was never
     * set): turned off, the screen is told ("event_autoplay_settings_disable").
     */
    private fun autoplaySwitch(context: Context) = SwitchCompat(context).apply {
        setText(R.string.settings_autoplay_preview)
        setTextColor(Color.WHITE)
        setBackgroundColor(0xCC000000.toInt())
        isChecked = if (VideoPlayerHelper.VideoPlayer.hasAutoPlayPreference(context)) {
            VideoPlayerHelper.VideoPlayer.isAutoPlayEnabled(context)
        } else {
            arguments?.getBoolean("extra_default_autoplay_enabled") == true
        }
        setOnCheckedChangeListener { _, on ->
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(StringResources.autoPlayPreferenceKey), on).apply()
            if (!on) sendPlayerEvent("event_autoplay_settings_disable")
        }
    }

    override fun onResume() {
        super.onResume()
        castController?.onResume(this)
    }

    override fun onPause() {
        castController?.onPause()
        super.onPause()
    }

    /** Hands the video to the receiver; the local video pauses. */
    private fun castVideo() {
        videoView?.pause()
        castController?.playVideoIfNeeded(this)
    }

    /** Tells the screen of a player event, as the cast controls do ("event_on_cast_play", "event_on_video_play"...). */
    fun sendPlayerEvent(eventType: String) {
        val context = context ?: return
        LocalBroadcastProvider.getInstance(context)
            .sendBroadcast(Intent("action_video_player_event").putExtra("key_event_type", eventType))
    }

    override fun isPlaying(): Boolean = videoView?.isPlaying == true

    override fun setVideoOptions(options: VideoOptions?) {
        this.options = options
        options?.bindLifecycle(this)
    }

    override fun playVideo(videoUrl: String, fromUserInteraction: Boolean) {
        this.videoUrl = videoUrl
        castController?.setCastMediaInfo(CastVideoController.CastMediaInfo(videoTag, videoTag, mimeTypeOf(videoUrl), videoUrl))
        // While a cast session runs the video goes to the receiver instead.
        if (castController?.isCastConnected() == true) {
            castVideo()
            return
        }
        val view = videoView ?: return
        view.stopPlayback()
        // The helper has added this fragment (its view models are there) before it hands the video.
        val application = view.context.applicationContext as Application
        val videos = ViewModelProvider(viewModelStore, VideoLookup(application, videoUrl, view.eventEmitter))
            .get(videoUrl, BrightcoveVideoViewModel::class.java).video()
        videos.removeObservers(this)
        videos.observe(this) { video ->
            if (video != null) {
                view.add(video)
                options?.attachVideo(this, video, view)
                view.start()
            }
        }
    }

    /** Makes the view model that looks the video up, by its id, on the video platform. */
    private class VideoLookup(
        private val application: Application,
        private val videoId: String,
        private val emitter: EventEmitter
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BrightcoveVideoViewModel(application, videoId, emitter) as T
    }

    override fun onBackPressed(): Boolean = false

    override fun setRemoveListener(listener: CompletionListener?) {
        removeListener = listener
    }

    /**
     * Puts the player's view (video view under the cast controls and route button) in the
     * container (taken out of the previous one); the cast plugin adds its route button.
     */
    override fun attachContainer(container: ViewGroup) {
        val root = playerRoot(container.context)
        videoView ?: BrightcoveExoPlayerVideoView(container.context).also { created ->
            created.setOnCompletionListener {
                sendPlayerEvent("event_on_video_completed")
                removeListener?.onVideoCompleted(this)
            }
            created.eventEmitter.on("didPlay") { sendPlayerEvent("event_on_video_play") }
            created.eventEmitter.on("didPause") { sendPlayerEvent("event_on_video_pause") }
            videoView = created
            root.addView(created, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        (root.parent as? ViewGroup)?.removeView(root)
        container.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.container = container
        castButtonContainer?.let { castController?.addCastButton(it) }
        // The helper attaches the player before its onCreate: the URL is read from the arguments then.
        val url = videoUrl ?: arguments?.getString(ARG_VIDEO_URL)
        if (url != null && arguments?.getBoolean("extra_force_autoplay_now", false) != false) {
            playVideo(url)
        }
    }

    fun pausePlayback() {
        videoView?.pause()
    }

    override fun onDestroy() {
        // PluginLoader keeps the last plugin: it must not keep this fragment.
        castController?.setCastListener(null)
        videoView?.stopPlayback()
        playerRoot?.let { root -> (root.parent as? ViewGroup)?.removeView(root) }
        videoView = null
        playerRoot = null
        castButtonContainer = null
        container = null
        super.onDestroy()
    }

    companion object {
        const val ARG_VIDEO_URL = "extra_video_url"
        const val ARG_VIDEO_TAG = "extra_video_tag"

        /** The video library's cast plugin. */
        const val CAST_PLUGIN = "com.telsanex.youpub.cast.CastHelperImpl"

        /** The receiver's content type by the address: HLS, DASH, else MP4. */
        @JvmStatic
        fun mimeTypeOf(videoUrl: String): String {
            val path = videoUrl.substringBefore('?').lowercase()
            return when {
                path.endsWith(".m3u8") -> "application/x-mpegurl"
                path.endsWith(".mpd") -> "application/dash+xml"
                else -> "video/mp4"
            }
        }

        @JvmStatic
        fun newInstance(videoUrl: String, arguments: Bundle, videoTag: String?): CastHost =
            CastHost().apply {
                this.arguments = Bundle(arguments).apply {
                    putString(ARG_VIDEO_URL, videoUrl)
                    putString(ARG_VIDEO_TAG, videoTag ?: videoUrl)
                }
            }
    }
}
