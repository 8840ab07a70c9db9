/*
 * Binds a video card: bind reports playback start, attempts playback inside playerContainer, loads
 * the preview image sized from resources, shows the duration when known and animates the preview
 * button in. Clicking that button runs onPreviewClicked, which stops the current player and
 * retries autoplay in the same container, falling back to the video activity. The three container
 * views are found once, when the binder is built, and reused by every bind.
 */
package unnamed

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import elleria.section.videos.library.model.gson.VideoLite

class VideoCardBinder(v: View) {

    private fun showView(view: View) {
        ViewUtils.show(view)
    }

    private fun onPreviewClicked(bridge: VideoPlayerCallbacks,
                                 seLogContext: String?,
                                 video: VideoLite,
                                 previewView: View) {
        bridge.onPlayerStopped(seLogContext)
        // When autoplay returns false, the video opens in its own activity with "program" as the
        // origin and programRefId as the log context.
        if (!bridge.playWithAutoplay(video, playerContainer)) {
            previewView.context.startActivity(ActivityLauncher.videoIntent(
                previewView.context,
                video,
                "program",
                seLogContext
            ))
        }
    }

    fun bind(bridge: VideoPlayerCallbacks,
             pictureLoader: ImageLoader,
             video: VideoLite,
             programRefId: String?) {
        bridge.onPlayerStarted(video.Permalink)
        ViewUtils.show(videoContainer)
        if (bridge.playWithoutTouchExploration(video, playerContainer)) {
            bridge.onPlayerError(programRefId)
        }
        val resources = videoContainer.context.resources
        val imageWidth = resources.getDimensionPixelSize(2131166227)
        // The pixel width divided by a float resource gives the second size passed to
        // loadTemplate, truncated by toInt; for example 320 over 1.6 gives 200.
        val imageRatio = imageWidth / ResourcesCompat.getFloat(resources, 2131166215)
        pictureLoader.loadTemplate(video.Image, previewImage, imageWidth, imageRatio.toInt())
        // A duration of 0 or less leaves the label as it is; 125 seconds would show as 02:05.
        if (video.duration > 0) {
            val duration = videoContainer.findViewById<TextView>(2131428960)
            ViewUtils.show(duration)
            duration.text = DateUtils.formatElapsedTime(video.duration.toLong())
        }
        // The button starts at half size and transparent, then after 600 ms grows to full size and
        // opacity over 500 ms with an overshoot; it is made visible only when the animation
        // starts.
        videoContainer.findViewById<View>(2131428959)?.let { view ->
            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.alpha = 0f
            view
                .animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(500)
                .setStartDelay(600)
                .withStartAction { showView(view) }
                .setInterpolator(OvershootInterpolator())
                .start()
            view.setOnClickListener {
                this.onPreviewClicked(
                    bridge,
                    programRefId,
                    video,
                    it
                )
            }
        }
    }

    /**
     * Property initializers run in the constructor, so these lookups happen before any call to
     * bind even though they are declared last.
     */
    private val playerContainer: ViewGroup = v.findViewById(2131428045)
    private val videoContainer: ViewGroup = v.findViewById(2131428963)
    private val previewImage = v.findViewById<ImageView>(2131428961)

}
