/*
 * Plays a video and, when it ends, offers the next one from an up-next list in a bottom sheet,
 * then plays that one automatically after a five-second countdown. On completion the overridden
 * player callback expands the sheet and starts NextVideoCountdown. Each tick of the countdown
 * updates the next title, the seconds label and a progress bar that an animator drains from 100 to
 * 0. When the countdown finishes it passes the list's first video to setVideoLite. Each
 * setVideoLite appends the video's BoneUUID to a growing list and rebuilds the up-next fragment
 * with it. The sheet and the countdown only act while that fragment is present.
 */
package elleria.section.video_player.ui.player

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.from
import com.parsely.parselyandroid.ParselyTracker
import com.telsanex.youpub.tracking.mediametrie.EstatVideoTracker
import elleria.R
import org.koin.android.ext.android.inject
import elleria.section.videos.library.model.gson.VideoLite
import unnamed.Analytics
import unnamed.AnalyticsBase
import unnamed.ConsentHelper
import unnamed.PrerollPlacementProvider
import unnamed.SectionPathResolver
import unnamed.VideoListFragment
import unnamed.VideoLifecycleHandler
import unnamed.VideoPlayerHelper
import unnamed.buildCmpScript
import unnamed.hide
import unnamed.hideContainer
import unnamed.show

class VideoPlayerActivity : BaseVideoPlayerActivity() {

    private val cmpConfig: ConsentHelper by inject()

    private val tracker: ParselyTracker by inject()

    private lateinit var nextVideoTextView: TextView

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>

    private lateinit var bottomsheetContainer: ViewGroup

    private lateinit var countdownTimer: NextVideoCountdown

    private lateinit var countdownLayout: LinearLayout

    private lateinit var countdownLabel: TextView

    private lateinit var smoothAnimation: ObjectAnimator

    /**
     * Quoted, comma-joined BoneUUIDs of the videos set so far; null until the first video with a
     * non-blank BoneUUID.
     */
    private var boneUuids: String? = null

    /**
     * Looked up on every access, so it is null whenever the up-next fragment has been removed or
     * not yet added. The sheet helpers use this as their guard.
     */
    private val videoFragment: VideoListFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer_upNext) as? VideoListFragment

    override val player: VideoPlayerHelper = object : VideoPlayerHelper() {
        override fun getVideoOptions(videoUrl: String?): VideoLifecycleHandler? {
            // A tracker is returned only when the current video has a Permalink; otherwise no
            // lifecycle handler is supplied.
            return videoLite.Permalink?.let {
                EstatVideoTracker(getString(R.string.mediametrie_video_appid), it, false)
            }
        }

        override fun createArguments(directToFullScreen: Boolean): Bundle {
            return Bundle().apply {
                putBoolean("extra_direct_to_fullscreen", false)
                val prerollConfig =
                    PrerollPlacementProvider.getPrerollPlacement(applicationContext, fromSection, true)
                if (prerollConfig != null) {
                    putParcelable("extra_ads_preroll_config", prerollConfig)
                    // The webview player extras, including the consent script and base URL, are
                    // added only when the preroll placement names a player id.
                    if (!prerollConfig.playerId.isNullOrEmpty()) {
                        putString("extra_webview_player_id", prerollConfig.playerId)
                        putString(
                            "extra_webview_player_cmp_script",
                            buildCmpScript(cmpConfig, applicationContext)
                        )
                        putString("extra_webview_player_base_url", "https://www.schedule-site.example/")
                    }
                }
                putString(
                    "extra_tracking_brightcove_destination",
                    SectionPathResolver.buildSectionPath("fullscreen", fromSection)
                )
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bottom sheet container
        bottomsheetContainer = findViewById(R.id.bottomsheet_container)

        countdownLayout = findViewById(R.id.countdownLayout)

        countdownLabel = findViewById(R.id.countdownLabel)

        nextVideoTextView = findViewById(R.id.text_next_video)

        val progressBar: ProgressBar = findViewById(R.id.progressBar)

        // Animation configuration for the progress bar
        progressBar.apply {
            // The bar starts full. The animator below drains it linearly from 100 to 0 over 5000
            // ms, the same length as the countdown.
            max = 100
            progress = 100
        }

        smoothAnimation = ObjectAnimator.ofInt(progressBar, "progress", 100, 0).apply {
            duration = 5000
            interpolator = LinearInterpolator()
        }

        // Bottom sheet behavior configuration (with state transitions)
        bottomSheetBehavior = from(bottomsheetContainer)
        // Sheet state changes go through the same helpers, so a user collapse also hides and
        // cancels the countdown. Setting the state inside a helper re-enters this callback, but
        // each helper changes state only from the opposite state, so the second call does not set
        // it again.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    STATE_EXPANDED -> expandBottomSheet()
                    STATE_COLLAPSED -> collapseBottomSheet()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun onDestroy() {
        tracker.stopEngagement()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Hiding and cancelling on pause stops an auto-advance from firing in the background. The
        // isInitialized check covers the case where no countdown was ever started.
        hide(countdownLayout)

        if (this::countdownTimer.isInitialized) {
            countdownTimer.cancel()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Without a video the base has closed the screen and set no videoLite.
        if (isFinishing) return
        // Records the current video's Permalink once the base setup has run.
        tracker.trackURL(videoLite.Permalink, null, null, null)
    }

    /**
     * Starts [NextVideoCountdown] 5 seconds countdown.
     */
    private fun startCountdown() {
        // The timer is created once and reused. Restarting it cancels any running countdown first,
        // so two countdowns never overlap.
        if (!this::countdownTimer.isInitialized) {
            countdownTimer = NextVideoCountdown()
        } else {
            countdownTimer.cancel()
        }

        countdownTimer.start()
        show(countdownLayout)
    }

    private fun trackWatchedVideo(videoLite: VideoLite, title: String) {
        HashMap<String, String>(2).apply {
            put("watched_video", title)
            // The category falls back to an empty string when the video has no slug.
            put("watched_video_category", videoLite.categorySlug ?: "")
            AnalyticsBase.logEvent("watched_video", null, this)
        }
    }

    override fun onVideoCompleted() {
        val fragment = videoFragment
        if (fragment != null && fragment.hasContent()) {
            // Expand the bottom sheet & start the 5 seconds countdown.
            expandBottomSheet()
            startCountdown()
        } else {
            finish() // Close this activity if there's no more content.
        }
    }

    override fun onVideoPaused() {
        if (!isFinishing) {
            // Posted to the UI thread so the sheet change runs on the main thread whichever thread
            // delivers the pause.
            runOnUiThread {
                expandBottomSheet()
            }
        }
    }

    override fun onVideoPlayed() {
        collapseBottomSheet()
    }

    override fun setVideoLite(
        videoLite: VideoLite,
        trackingTitle: String,
        trackingDestination: String?
    ) {
        super.setVideoLite(videoLite, trackingTitle, trackingDestination)

        // Any running countdown is cancelled and the sheet is hidden and collapsed before the new
        // up-next list loads. This keeps an earlier countdown from advancing past the video just
        // chosen.
        if (this::countdownTimer.isInitialized) {
            countdownTimer.cancel()
        }

        hideContainer(bottomsheetContainer)

        collapseBottomSheet()

        if (videoLite.BoneUUID.isNullOrBlank().not()) {
            // Example: a first video with BoneUUID a gives "a"; a later one with b gives "a","b".
            // The fragment receives the current id and the whole list.
            boneUuids = if (boneUuids == null) {
                "\"${videoLite.BoneUUID}\""
            } else {
                "${boneUuids},\"${videoLite.BoneUUID}\""
            }

            // replace discards the previous up-next fragment, so the list is rebuilt for the new
            // video.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer_upNext, VideoListFragment.newInstance(videoLite.BoneUUID!!, boneUuids))
                .commit()
        } else {
            // Without a BoneUUID there is no up-next list. Removing the fragment makes
            // videoFragment null, which turns the sheet and countdown into no-ops.
            // commitAllowingStateLoss lets the removal go through even after state has been saved.
            videoFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }

    override fun trackView(fromSection: String, trackingTitle: String) {
        super.trackView(fromSection, trackingTitle)

        // Adds the watched_video event on top of the base view tracking, using the videoLite just
        // set.
        trackWatchedVideo(videoLite, trackingTitle)
    }

    /**
     * Convenient method to expand the [BottomSheetBehavior] if our [VideoListFragment] is present.
     */
    fun expandBottomSheet() {
        // Expand the sheet only if our fragment is present.
        videoFragment?.apply {
            show(bottomsheetContainer)
            // The state is set only from collapsed, so dragging, settling and other states are
            // left alone.
            if (STATE_COLLAPSED == bottomSheetBehavior.state) {
                bottomSheetBehavior.state = STATE_EXPANDED
            }
            expand()
        }
    }

    /**
     * Convenient method to collapse the [BottomSheetBehavior] if our [VideoListFragment] is present.
     */
    fun collapseBottomSheet() {
        // Collapse the sheet if our video fragment is up.
        videoFragment?.apply {
            hideContainer(bottomsheetContainer)
            hide(countdownLayout)
            // Qualified with the activity because, inside apply, the receiver is the fragment.
            if (this@VideoPlayerActivity::countdownTimer.isInitialized) {
                countdownTimer.cancel()
            }
            if (STATE_EXPANDED == bottomSheetBehavior.state) {
                bottomSheetBehavior.state = STATE_COLLAPSED
            }
            collapse()
        }
    }

    private fun setCountdownValue(second: Int) {
        // The animation is positioned only when it is not already running. For second 3 the play
        // time becomes 5000 - 3000 = 2000 ms, so the bar resumes at 60 and drains from there.
        // Later ticks change only the label.
        if (!smoothAnimation.isStarted) {
            // If our animation hasn't been started, restart with the right position.
            smoothAnimation.cancel()
            smoothAnimation.currentPlayTime = 5000 - second * 1000L
            smoothAnimation.start()
        }

        // second + 1 is the remaining second (because it is a countdown ;))
        countdownLabel.text = (second + 1).toString()
    }

    /**
     * Runs for 5000 ms with a tick every 500 ms, so each displayed second gets about two ticks.
     */
    inner class NextVideoCountdown : CountDownTimer(5000L, 500L) {
        override fun onFinish() {
            nextVideoTextView.text = ""
            hide(countdownLayout)

            // The first up-next video becomes the current one through setVideoLite, which rebuilds
            // the list with its BoneUUID appended. If there is no first video, only the countdown
            // views are cleared.
            videoFragment?.apply {
                firstVideo?.let {
                    this@VideoPlayerActivity.setVideoLite(
                        it.convertToVideoLite(),
                        it.title ?: "",
                        "video_player"
                    )
                    AnalyticsBase.trackFormattedEvent(applicationContext, R.string.ga_action_md_next_video, it.title)
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            videoFragment?.apply {
                val nextVideo = firstVideo
                // Checked on every tick, so the title view shows only while the next video has a
                // title.
                if (nextVideo?.title != null) {
                    nextVideoTextView.apply {
                        text = nextVideo.title
                        show(this)
                    }
                } else {
                    hide(nextVideoTextView)
                }
            }

            show(countdownLayout)

            // Integer division floors the value: 4999 ms gives 4 and the label shows 5, while 500
            // ms gives 0 and it shows 1.
            setCountdownValue((millisUntilFinished / 1000).toInt())
        }
    }
}
