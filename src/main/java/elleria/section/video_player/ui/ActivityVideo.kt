/*
 * Plays a video and, when playback completes with a next item available, opens a bottom sheet of
 * related videos with a countdown. Video data comes from a view model that is shared within the
 * activity, and VideoObserver passes each result to showVideo or finishes the activity.
 * expandRelatedVideos and collapseRelatedVideos keep the sheet state and the fragment's list in
 * step, and SheetCallback calls them when the user drags the sheet. boneUuids grows with each
 * loaded video and is handed to every new related-videos fragment.
 */
package elleria.section.video_player.ui

import android.animation.ObjectAnimator
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.brightcove.player.model.Video

import elleria.R
import elleria.section.video_player.library.model.VideoCategory
import elleria.section.video_player.library.model.VideoLite
import elleria.section.video_player.library.viewmodel.BrightcoveVideoViewModel

import unnamed.Analytics
import unnamed.CountdownTimer
import unnamed.ToastUtils
import unnamed.VideoBaseActivity
import unnamed.VideosRelatedFragment
import unnamed.ViewUtils

class ActivityVideo : VideoBaseActivity() {

    private lateinit var relatedVideosFragment: FrameLayout
    private lateinit var countdownLayout: LinearLayout

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    /**
     * Set only by onVideoCompleted and cleared by hideCountdown and loadVideo; while true,
     * showRelatedVideos does nothing.
     */
    private var isCountdownRunning = false

    // Comma-separated BoneUUIDs of the videos played so far
    private var boneUuids = ""

    /**
     * Created on the first completion and reused afterwards; it is cancelled on pause, on
     * hideCountdown and on every loadVideo.
     */
    private var countdownTimer: CountdownTimer? = null

    lateinit var countdownLabel: TextView
    lateinit var countdownAnimator: ObjectAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Creates the analytics instance only when none exists; onDestroy releases whatever
        // instance is current.
        if (Analytics.getInstance() == null) {
            Analytics.init(getString(R.string.google_analytics_tracking_id), applicationContext)
        }
        val analytics = Analytics.getInstance()
        val video = intent.getParcelableExtra<VideoLite>("extra_video")
        if (analytics != null && video != null) {
            val permalink = video.Permalink
            // A null or blank permalink leaves the analytics permalink unchanged.
            if (permalink != null && !permalink.isBlank()) {
                analytics.setPermalink(video.Permalink)
            }
        }

        relatedVideosFragment = findViewById(R.id.content)
        countdownLayout = findViewById(R.id.countdownLayout)
        countdownLabel = findViewById(R.id.countdownLabel)
        val countdownProgressBar = findViewById<ProgressBar>(R.id.countdownProgressBar)
        // The bar starts full, and the animator drains it linearly from 100 to 0 over 5000 ms.
        countdownProgressBar.max = 100
        countdownProgressBar.progress = 100
        countdownAnimator = ObjectAnimator.ofInt(countdownProgressBar, "progress", 100, 0).apply {
            duration = 5000
            interpolator = LinearInterpolator()
        }

        // The callback keeps a reference to this activity, so a drag on the sheet runs
        // expandRelatedVideos or collapseRelatedVideos.
        bottomSheetBehavior = BottomSheetBehavior.from(relatedVideosFragment).apply {
            setBottomSheetCallback(SheetCallback(this@ActivityVideo))
        }

        // The related list is installed only when the current video has a BoneUUID, and that id
        // seeds boneUuids; commitAllowingStateLoss does not throw if the activity state has
        // already been saved.
        val boneUUID = currentVideo.BoneUUID
        if (boneUUID != null) {
            boneUuids = boneUUID
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, VideosRelatedFragment.newInstance(VideoCategory(currentVideo.CategoryId, ""), boneUuids), "content")
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        Analytics.getInstance()?.release()
        super.onDestroy()
    }

    override fun playIfBrightcove(videoLite: VideoLite): Boolean {
        // The match is exact and case-sensitive, so any other platform value returns false.
        if ("brightcove" == videoLite.Platform) {
            observeVideo(videoLite)
            return true
        }
        return false
    }

    override fun onVideoCompleted() {
        // The cast gives null when the container is empty or holds another fragment; in that case
        // hasNext is not true, so the activity finishes.
        val relatedFragment = supportFragmentManager.findFragmentById(R.id.content) as? VideosRelatedFragment
        if (relatedFragment?.hasNext == true) {
            isCountdownRunning = true
            ViewUtils.show(relatedVideosFragment)
            expandRelatedVideos()
            // Cancelling a timer that is being reused keeps a second countdown from starting
            // alongside it.
            if (countdownTimer == null) countdownTimer = CountdownTimer(this) else countdownTimer?.cancel()
            countdownTimer?.start()
            ViewUtils.show(countdownLayout)
        } else {
            finish()
        }
    }

    override fun showRelatedVideos() {
        if (!isCountdownRunning) {
            ViewUtils.show(relatedVideosFragment)
            expandRelatedVideos()
        }
    }

    override fun hideCountdown() {
        isCountdownRunning = false
        ViewUtils.invisible(relatedVideosFragment)
        ViewUtils.hide(countdownLayout)
        countdownTimer?.cancel()
        collapseRelatedVideos()
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.hide(countdownLayout)
        countdownTimer?.cancel()
    }

    /**
     * When silent is true, no toast is shown. Any countdown is stopped and the sheet is collapsed
     * before the new video is observed, so a pending countdown cannot act on the old state.
     */
    fun loadVideo(videoLite: VideoLite, silent: Boolean = false) {
        prepareVideo(videoLite)
        countdownTimer?.cancel()
        ViewUtils.invisible(relatedVideosFragment)
        collapseRelatedVideos()
        isCountdownRunning = false
        observeVideo(videoLite)
        trackView("video_player", videoLite.Title)
        if (!silent) {
            ToastUtils.show(this, R.string.player_play_next_manual, videoLite.Title)
        }
        if (videoLite.BoneUUID != null) {
            // Ids accumulate in load order; for example, "a" followed by a video with id "b" gives
            // "a,b", and that string is passed to the replacement fragment.
            boneUuids += "," + videoLite.BoneUUID
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, VideosRelatedFragment.newInstance(VideoCategory(videoLite.CategoryId, ""), boneUuids), "content")
                    .commit()
        } else {
            // A video without a BoneUUID drops the related list entirely, hides the countdown and
            // re-enables the player controls.
            val currentFragment = supportFragmentManager.findFragmentById(R.id.content)
            if (currentFragment != null) {
                supportFragmentManager.beginTransaction()
                        .remove(currentFragment)
                        .commit()
            }
            hideCountdown()
            controller.setControlsEnabled(true)
        }
    }

    private fun observeVideo(videoLite: VideoLite) {
        // ViewModelProviders.of(this) returns the same view model for this activity each time;
        // every call attaches one more observer to the returned LiveData.
        val viewModel = ViewModelProviders.of(this).get(BrightcoveVideoViewModel::class.java)
        val videoLiveData = viewModel.loadVideo(applicationContext, videoLite.ProviderId, mVideoView.eventEmitter)
        videoLiveData.observe(this, VideoObserver(this, viewModel, videoLiveData))
    }

    fun expandRelatedVideos() {
        // Only the collapsed state is changed; dragging, settling and hidden states are left as
        // they are.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val content = supportFragmentManager.findFragmentById(R.id.content)
        if (content is VideosRelatedFragment) {
            content.expandList()
        }
    }

    fun collapseRelatedVideos() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val content = supportFragmentManager.findFragmentById(R.id.content)
        if (content is VideosRelatedFragment) {
            content.collapseList()
        }
    }

    class SheetCallback(private val activity: ActivityVideo) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Because the expand and collapse methods change the sheet only from the opposite
            // state, a call made here does not set the state again and does not loop.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> activity.expandRelatedVideos()
                BottomSheetBehavior.STATE_COLLAPSED -> activity.collapseRelatedVideos()
            }
        }

    }

    class VideoObserver(
        private val activity: ActivityVideo,
        private val model: BrightcoveVideoViewModel,
        private val videoData: LiveData<Video>
    ) : Observer<Video> {

        override fun onChanged(video: Video?) {
            // Results that arrive after the activity starts finishing are ignored, and the
            // observer stays attached.
            if (!activity.isFinishing) {
                var cleanUp = true
                if (video != null) {
                    activity.showVideo(video)
                } else {
                    // Keep observing while the video is still being loaded
                    if (model.loading) {
                        cleanUp = false
                    } else {
                        // A null result once loading has stopped means the video is unavailable,
                        // so the activity closes.
                        activity.finish()
                    }
                }
                // The observer detaches after a video arrives or the activity closes.
                if (cleanUp) {
                    videoData.removeObserver(this)
                }
            }
        }
    }

    companion object
}
