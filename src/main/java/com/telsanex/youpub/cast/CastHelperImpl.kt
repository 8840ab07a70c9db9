/*
 * Connects the host's cast controller calls to the Google Cast framework. addCastButton places a
 * route button in a container and stores the shared session manager and current session, so it
 * must run before onResume, onPause or stopAndDisconnectCast have any effect. onResume and onPause
 * attach and detach the session listener, and that listener keeps castSession pointing at the live
 * session. Media set through setCastMediaInfo becomes a buffered MediaInfo tagged with its
 * identifier, which is later read back from the receiver to tell which video is playing.
 * playVideoIfNeeded either shows an overlay in the parent fragment's container slot (a control
 * view or an add-to-queue view) or loads the media.
 */
package com.telsanex.youpub.cast

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Status
import org.json.JSONObject
import unnamed.AddToQueueFragment
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import unnamed.CastControlFragment
import com.google.android.gms.cast.framework.CastSession
import unnamed.CastVideoController
import unnamed.CastVideoController.CastListener
import unnamed.CastVideoController.CastMediaInfo
import fr.playsoft.elleria.R
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener

@Keep
class CastHelperImpl : CastVideoController() {

    companion object {
        const val DEBUG = true
    }

    private var castSession: CastSession? = null
    private var sessionManager: SessionManager? = null

    private var castListener: CastListener? = null

    private var castMediaInfo: CastMediaInfo? = null

    /**
     * Forwards the receiver's approximate stream position, together with the reported progress and
     * duration, to castListener. It is registered at a 1000 ms interval by showRemote and after a
     * successful load, and removed in onPause.
     */
    private var progressListener = object: RemoteMediaClient.ProgressListener {
        override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
            castListener?.onCastProgress(castSession?.remoteMediaClient?.approximateStreamPosition, progressMs, durationMs)
        }
    }

    /**
     * Attached only between onResume and onPause, so session changes outside that window are not
     * tracked.
     */
    private val sessionManagerListener = object : SessionManagerListener<CastSession> {
        override fun onSessionEnded(session: CastSession, error: Int) {
            // Clears the field only when the ended session is the one held, so an older session
            // ending cannot drop a newer one.
            if (session == castSession) {
                castSession = null
            }
            castListener?.onCastStarted()
            log("onSessionEnded")
        }

        override fun onSessionEnding(session: CastSession) {
            log("onSessionEnding")
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
            castListener?.onCastStarted()
            log("onSessionResumeFailed")
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            castSession = session
            castListener?.onCastDisconnected()
            log("onSessionResumed")
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
            // The session is adopted while it is still resuming, so isCastConnected can already
            // report its connecting state.
            castSession = session
            log("onSessionResuming")
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            log("onSessionStartFailed")
        }

        override fun onSessionStarted(castSess: CastSession, sessionId: String) {
            castSession = castSess
            castListener?.onCastStopped()
            log("onSessionStarted")
        }

        override fun onSessionStarting(session: CastSession) {
            log("onSessionStarting")
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
            log("onSessionSuspended")
        }
    }

    override fun isCastConnected(): Boolean {
        // A connecting session counts as connected. With no session, both safe calls yield null
        // and the result is false.
        val isConnected = castSession?.isConnected == true || castSession?.isConnecting == true
        log("isCastConnected: $isConnected")
        return isConnected
    }

    /**
     * Uses the URL as content ID and puts the title into metadata. The identifier is stored as a
     * string under "identifier" in custom data, which getCurrentMediaIdentifier reads back.
     */
    private fun getMediaInfo(castMediaInfo: CastMediaInfo): MediaInfo {

        val movieMetadata = MediaMetadata(2)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, castMediaInfo.title)

        return MediaInfo.Builder(castMediaInfo.url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(castMediaInfo.mimeType)
                .setCustomData(JSONObject().put("identifier", "${castMediaInfo.identifier}"))
                .setMetadata(movieMetadata)
                .build()
    }

    /**
     * Transport controls do nothing while there is no session or remote client, for example after
     * onPause.
     */
    override fun stop() {
        castSession?.remoteMediaClient?.stop()
        log("stop()")
    }

    override fun play() {
        castSession?.remoteMediaClient?.play()
        log("play()")
    }

    override fun pause() {
        castSession?.remoteMediaClient?.pause()
        log("pause()")
    }

    override fun seekTo(seconds: Long) {
        castSession?.remoteMediaClient?.seek(MediaSeekOptions.Builder().setPosition(seconds).build())
        log("seekTo()")
    }

    override fun onProgressChange(parentFragment: Fragment, progress: Long, duration: Long) {
        // Progress reaches the slot only if it currently holds a CastControlFragment; otherwise it
        // is dropped.
        val controlFragment = parentFragment.childFragmentManager.findFragmentById(R.id.cast_helper_impl_0167) as? CastControlFragment
        controlFragment?.updateProgress(progress, duration)
    }

    private fun showRemote(fragment: Fragment) {
        var controlFragment = fragment.childFragmentManager.findFragmentById(R.id.cast_helper_impl_0167)
        // Reuses an existing control fragment. Any other fragment in the slot, such as the
        // add-to-queue view, is removed and replaced, so the slot holds one overlay.
        if (controlFragment !is CastControlFragment)
        {
            controlFragment?.let { fragment.childFragmentManager.beginTransaction().remove(it).commit() }
            controlFragment = CastControlFragment.newInstance()
            controlFragment.player = this
            fragment.childFragmentManager.beginTransaction().replace(R.id.cast_helper_impl_0167, controlFragment).commit()
        }

        castSession?.remoteMediaClient?.apply {
            // Removing before adding keeps repeated calls from registering the listener twice.
            removeProgressListener(progressListener)
            addProgressListener(progressListener, 1000)
        }
    }

    override fun addToQueue() {
        log("addToQueue")
        // Nothing is queued until media info has been set. The appended item starts by itself when
        // reached.
        val mediaInfo = castMediaInfo ?: return
        castSession?.remoteMediaClient?.apply {
            queueAppendItem(MediaQueueItem.Builder(getMediaInfo(mediaInfo)).setAutoplay(true).build(), JSONObject())
        }
    }

    override fun addCastButton(viewgroupContainer: ViewGroup) {
        // Returns before touching anything when Play services are unusable. sessionManager then
        // stays null, which makes onResume's session work and stopAndDisconnectCast's session end
        // no-ops.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(viewgroupContainer.context.applicationContext) != ConnectionResult.SUCCESS) {
            return
        }
        // Clearing first means repeated calls leave a single button.
        viewgroupContainer.removeAllViews()
        val mediaRouteButton = MediaRouteButton(viewgroupContainer.context)
        viewgroupContainer.addView(mediaRouteButton)
        CastButtonFactory.setUpMediaRouteButton(viewgroupContainer.context, mediaRouteButton)

        val instance = CastContext.getSharedInstance(viewgroupContainer.context.applicationContext)
        sessionManager = instance.sessionManager
        castSession = sessionManager?.currentCastSession

        val mediaRouter = MediaRouter.getInstance(viewgroupContainer.context.applicationContext)
        // If no matching route exists yet, a callback is registered that removes itself on the
        // first added route.
        if (!mediaRouter.isRouteAvailable(mediaRouteButton.routeSelector, 1)) {
            mediaRouter.addCallback(mediaRouteButton.routeSelector, RouteAddedCallback(mediaRouter), 4)
        }
    }

    override fun onPause() {
        // Clearing castSession makes transport controls and isPlaying inert until onResume reads
        // the current session again.
        castSession?.remoteMediaClient?.removeProgressListener(progressListener)
        sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        castSession = null
        log("onPause")
    }

    override fun onResume(parentFragment: Fragment) {
        // Re-reads the current session because it may have changed while paused. The listener
        // added here is paired with the removal in onPause.
        sessionManager?.also { sessionMngr ->
            castSession = sessionMngr.currentCastSession
            sessionMngr.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
            log("onResume $castSession")
        }
        showOverlayIfNeeded(parentFragment)
        log("onResume")
    }

    override fun playVideoNow(parentFragment: Fragment) {
        // castMediaInfo must be set beforehand, or the !! throws NullPointerException.
        // playVideoIfNeeded checks this; direct callers must do so themselves.
        val mediaInfo = getMediaInfo(castMediaInfo!!)
        val mediaLoadOptions = MediaLoadOptions.Builder()
                .setAutoplay(true)
                .build()
        castSession?.remoteMediaClient?.apply {
            val pendingResult = load(mediaInfo, mediaLoadOptions)
            // On success, the progress listener is re-registered and the overlay check runs again,
            // now seeing the receiver busy.
            pendingResult?.setResultCallback { result ->
                if (result.status == Status.RESULT_SUCCESS) {
                    castListener?.onCastFailed()

                    castSession?.remoteMediaClient?.apply {
                        removeProgressListener(progressListener)
                        addProgressListener(progressListener, 1000)
                    }
                    showOverlayIfNeeded(parentFragment)
                }
                else {
                    log("playVideoOnCastNow fail: ${result.status.statusMessage}")
                }
            }
        }
    }

    override fun playVideoIfNeeded(parentFragment: Fragment) {
        castMediaInfo ?: return
        // A busy receiver is not reloaded; an overlay is shown instead. Example: the receiver
        // plays identifier "A" and castMediaInfo holds "B", so the add-to-queue view appears and
        // nothing loads.
        if (showOverlayIfNeeded(parentFragment) == true) {
            return
        }

        log("playVideoOnCast")
        playVideoNow(parentFragment)
    }

    private fun getCurrentMediaIdentifier(): String? {
        // Null when there is no session, no loaded media, no custom data or no such key.
        val json = castSession?.remoteMediaClient?.mediaInfo?.customData
        return json?.optString("identifier", null)
    }

    override fun isSameVideo(): Boolean {
        castMediaInfo ?: return false
        val identifier = getCurrentMediaIdentifier()
        // An unknown receiver identifier counts as the same video, so with no session this returns
        // true whenever castMediaInfo is set.
        return identifier == null || castMediaInfo?.identifier == identifier
    }

    override fun isPlaying(): Boolean {
        val playing = castSession?.remoteMediaClient?.run {
            // Buffering and paused also count, so the overlay logic treats a paused receiver as
            // occupied.
            isPlaying || isBuffering || isPaused
        } ?: false
        log("isPlaying: $playing")
        return playing
    }

    /**
     * Returns true when an overlay was shown because the receiver is busy, and false when
     * castMediaInfo is missing or the receiver is idle. Equal identifiers choose the control view;
     * any other value, including null, chooses the queue view.
     */
    private fun showOverlayIfNeeded(parentFragment: Fragment) : Boolean {
        castMediaInfo ?: return false
        log("showOverlayIfNeeded")
        if (isPlaying()) {
            val currentIdentifier = getCurrentMediaIdentifier()
            if (currentIdentifier == castMediaInfo!!.identifier) {
                showRemote(parentFragment)
            }
            else {
                showAddToQueue(parentFragment)
            }
            return true
        }
        return false
    }

    private fun showAddToQueue(fragment: Fragment) {
        castMediaInfo ?: return
        log("showAddToQueue")

        var controlFragment = fragment.childFragmentManager.findFragmentById(R.id.cast_helper_impl_0167)
        // Mirrors showRemote for the queue view, but registers no progress listener.
        if (controlFragment !is AddToQueueFragment)
        {
            controlFragment?.let { fragment.childFragmentManager.beginTransaction().remove(it).commit() }
            controlFragment = AddToQueueFragment.newInstance()
            controlFragment.setPlayer(this)
            fragment.childFragmentManager.beginTransaction().replace(R.id.cast_helper_impl_0167, controlFragment).commit()
        }
    }

    override fun setCastListener(castListener: CastListener?) {
        this.castListener = castListener
        log("setCastListener")
    }

    override fun stopAndDisconnectCast(parentFragment: Fragment) {
        // Passing true asks the framework to stop receiver playback as well as end the session.
        // Whatever overlay occupies the slot is then removed.
        sessionManager?.endCurrentSession(true)
        parentFragment.childFragmentManager.findFragmentById(R.id.cast_helper_impl_0167)?.let {
            parentFragment.childFragmentManager.beginTransaction().remove(it).commit()
        }
        log("stopAndDisconnectCast()")
    }

    override fun setCastMediaInfo(castMediaInfo: CastMediaInfo) {
        // Only stores the media info. Playback, queueing and overlay decisions read it later.
        this.castMediaInfo = castMediaInfo
    }

    /**
     * One-shot callback: it unregisters itself from the router the first time any route appears.
     */
    private class RouteAddedCallback(val router: MediaRouter) : MediaRouter.Callback() {
        override fun onRouteAdded(mediaRouter: MediaRouter?, route: MediaRouter.RouteInfo?) {
            router.removeCallback(this)
        }
    }

    private fun log(log: String) {
        // Log output is disabled.
    }
}
