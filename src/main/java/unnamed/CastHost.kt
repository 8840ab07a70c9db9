package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveExoPlayerVideoView

/**
 * The inline video player that VideoPlayerHelper puts in a screen's video container: a Brightcove
 * video view playing one URL, with the screen's video options (tracker) bound to it. Its arguments
 * are the helper's ("extra_force_autoplay_now"...), plus the URL and the video tag.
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

    override val videoTag: String
        get() = arguments?.getString(ARG_VIDEO_TAG) ?: videoUrl.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUrl = arguments?.getString(ARG_VIDEO_URL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun isPlaying(): Boolean = videoView?.isPlaying == true

    override fun setVideoOptions(options: VideoOptions?) {
        this.options = options
        options?.bindLifecycle(this)
    }

    override fun playVideo(videoUrl: String, fromUserInteraction: Boolean) {
        this.videoUrl = videoUrl
        val view = videoView ?: return
        view.stopPlayback()
        val video = Video(mapOf<String, Any>("id" to videoTag, "name" to videoTag, "url" to videoUrl))
        view.add(video)
        options?.attachVideo(this, video, view)
        view.start()
    }

    override fun onBackPressed(): Boolean = false

    override fun setRemoveListener(listener: CompletionListener?) {
        removeListener = listener
    }

    /** Puts the player's video view in the container (taken out of the previous one). */
    override fun attachContainer(container: ViewGroup) {
        val view = videoView ?: BrightcoveExoPlayerVideoView(container.context).also { created ->
            created.setOnCompletionListener { removeListener?.onVideoCompleted(this) }
            videoView = created
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.container = container
        val url = videoUrl
        if (url != null && arguments?.getBoolean("extra_force_autoplay_now", false) != false) {
            playVideo(url)
        }
    }

    fun pausePlayback() {
        videoView?.pause()
    }

    override fun onDestroy() {
        videoView?.let { view ->
            view.stopPlayback()
            (view.parent as? ViewGroup)?.removeView(view)
        }
        videoView = null
        container = null
        super.onDestroy()
    }

    companion object {
        const val ARG_VIDEO_URL = "extra_video_url"
        const val ARG_VIDEO_TAG = "extra_video_tag"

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
