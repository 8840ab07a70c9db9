/*
 * Reports Brightcove player playback to a measurement tracker. attachVideo registers this object
 * on the view's event emitter and, unless dryRun is set, creates an AdController through
 * SdkFacade, passing itself in as the source of both position and state. processEvent maps player
 * events onto PLAY, PAUSE and STOP, and dispatchEvent forwards only changes, using the shared
 * state field. Android lifecycle callbacks pause, resume, stop and disable the controller, and the
 * companion's initialize sets tracking and logging at the SDK level.
 */
package com.telsanex.youpub.tracking.mediametrie

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import unnamed.AdController
import unnamed.SdkFacade
import unnamed.VideoLifecycleHandler

class EstatVideoTracker(
    private val trackerId: String,
    private val videoUrl: String,
    private val dryRun: Boolean
) : VideoLifecycleHandler, LifecycleObserver, AdController.PositionSource, EventListener, AdController.PlaybackStateSource {

    private var tracker: AdController? = null
    private var videoView: BaseVideoView? = null

    /**
     * Last state given to dispatchEvent; it starts at STOP and is what getState returns to the
     * controller.
     */
    private var state: AdController.PlaybackState = AdController.PlaybackState.STOP

    private fun shouldDispatch() = dryRun.not()

    private fun dispatchEvent(event: AdController.PlaybackState, position: Int) {
        // Repeated states are dropped, so two didPlay events in a row report PLAY once. The state
        // field changes even in dry-run mode, so processEvent's STOP check and getState still
        // follow the player.
        if (state != event) {
            state = event
            if (shouldDispatch()) {
                tracker?.reportState(event, position)
            } else
                "dispatchEvent: event= [ $event ], position= [ $position ]"
        }
    }

    private fun attachVideoView(view: BaseVideoView) {
        videoView = view

        // Each event type listed here comes back through processEvent on this object.
        with(view.eventEmitter){
            on("bufferingStarted", this@EstatVideoTracker)
            on("bufferingCompleted", this@EstatVideoTracker)
            on("adBreakCompleted", this@EstatVideoTracker)
            on("adCompleted", this@EstatVideoTracker)
            on("adStarted", this@EstatVideoTracker)
            on("didPause", this@EstatVideoTracker)
            on("didPlay", this@EstatVideoTracker)
            on("didStop", this@EstatVideoTracker)
            on("completed", this@EstatVideoTracker)
            on("seekbarDraggingStop", this@EstatVideoTracker)
            on("seekbarDraggingStart", this@EstatVideoTracker)
        }

    }

    override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun attachVideo(lifecycleOwner: LifecycleOwner, video: Video, videoView: BaseVideoView) {
        // A controller from an earlier video is disabled before a new one replaces it.
        tracker?.disable()

        attachVideoView(videoView)

        if (shouldDispatch()) {
            try {
                // Duration is passed in whole seconds, so a 125400 ms video is passed as 125.
                tracker = SdkFacade.createAd(
                    trackerId,
                    video.getName(),
                    100,
                    videoUrl,
                    (video.duration / 1000).toInt(),
                    AdController.LoadMode.REPLAY,
                    this,
                    this,
                    AdController.StreamingSettings()
                )

                lifecycleOwner.lifecycle.addObserver(this)
            } catch (e: Exception) {
                // On failure the controller stays null, and every later tracker?. call does
                // nothing.
                tracker = null
            }
        }
    }

    /**
     * Converts milliseconds to whole seconds, so 61500 becomes 61; returns -1 when no view is
     * attached, as after onDestroy.
     */
    override fun getPosition(): Int = videoView?.currentPosition?.div(1000) ?: -1

    override fun getState(): AdController.PlaybackState = state

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        tracker?.disable()
        // Once the view is dropped, getPosition returns -1.
        videoView = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun onPause() {
        tracker?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun onResume() {
        tracker?.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStop() {
        dispatchEvent(AdController.PlaybackState.STOP, position)
    }

    override fun processEvent(event: Event?) {
        // A null event has a null type and falls to the else branch, which reports STOP.
        // "completed" reports the full duration in seconds as the position, or 0 without a view.
        when (event?.type) {
            "bufferingStarted",
            "seekbarDraggingStart",
            "didPause" -> if (state != AdController.PlaybackState.STOP)
                // Pause-like events are ignored while stopped, so buffering before the first play
                // does not report PAUSE.
                dispatchEvent(AdController.PlaybackState.PAUSE, position)

            "bufferingCompleted",
            "seekbarDraggingStop",
            "didPlay" -> dispatchEvent(AdController.PlaybackState.PLAY, position)

            "completed" -> dispatchEvent(AdController.PlaybackState.STOP, (videoView?.duration ?: 0) / 1000)

            "didStop" -> dispatchEvent(AdController.PlaybackState.STOP, position)


            "adStarted" -> {
                // Ad start and end go straight to the controller and leave the state field
                // unchanged.
                tracker?.onAdStarted()
            }

            "adBreakCompleted", "adCompleted" -> tracker?.onAdCompleted()

            else -> {
                dispatchEvent(AdController.PlaybackState.STOP, position)
            }
        }
    }

    companion object {
        /**
         * Changes only SDK-wide settings and does not touch any tracker instance.
         */
        fun initialize(application: Application, enableLogging: Boolean) {
            SdkFacade.setTrackingEnabled(application, true)
            SdkFacade.setLoggingEnabled(enableLogging)
        }
    }
}
