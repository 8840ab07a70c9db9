/*
 * Keeps one embedded video player fragment at a time in a weakly held FragmentManager.
 * loadVideoAutoPlayIfNeeded weighs the caller's flags and the stored autoplay preference. It then
 * reuses the shown player, takes a cached one for the same video tag, or creates a WebView or
 * CastHost player. The current video tag forms the fragment tag used for every lookup, and
 * fragment adds and removals run in posted Handler callbacks after the calling method returns.
 * attachToActivity or attachToHost must come first; without a manager, loading returns false and
 * lookups find nothing.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import java.lang.ref.WeakReference

abstract class VideoPlayerHelper {

    interface VideoHost {
        fun registerHost(host: VideoPlayerHelper)

        fun unregisterHost(host: VideoPlayerHelper)
    }

    interface UrlOpenListener {
        fun shouldOpenUrl(uri: Uri): Boolean
    }

    interface VideoPlayer {

        val videoTag: String

        fun isPlaying(): Boolean

        fun setVideoOptions(options: VideoOptions?)

        fun playVideo(videoUrl: String, fromUserInteraction: Boolean = false)

        fun onBackPressed(): Boolean

        fun setRemoveListener(listener: CastHost.CompletionListener?)

        fun attachContainer(container: ViewGroup)

        companion object PreferenceHelper {

            // Treats a missing key as off; hasAutoPlayPreference tells a missing key apart from an
            // explicit false.
            fun isAutoPlayEnabled(context: Context): Boolean {
                return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(StringResources.autoPlayPreferenceKey), false)
            }

            fun hasAutoPlayPreference(context: Context): Boolean {
                return PreferenceManager.getDefaultSharedPreferences(context)
                    .contains(context.getString(StringResources.autoPlayPreferenceKey))
            }
        }
    }

    /**
     * Players keyed by video tag, so returning to an earlier video can reuse its player.
     */
    private val fragmentCache = ArrayMap<String, VideoPlayer>()

    /**
     * Also forms the fragment tag, so changing it changes which fragment every lookup finds.
     */
    private var tag: String? = null

    private var fragmentManagerRef: WeakReference<FragmentManager>? = null

    private var openUrlListener: UrlOpenListener? = null

    private fun attachFragment(fragment: Fragment, group: ViewGroup) {
        val manager = fragmentManagerRef?.get()
        if (manager != null) {
            // The add runs later on this thread's looper, and the whole step, caching included, is
            // skipped if the manager has saved its state by then. The tag is built when the step
            // runs, after the caller has set it.
            Handler().post {
                if (!manager.isStateSaved) {
                    manager.beginTransaction()
                        .add(fragment, buildFragmentTag())
                        .commitAllowingStateLoss()

                    // This cast throws if the fragment is not a VideoPlayer. The chrome listener
                    // is handed over only here, so a later setOpenUrlListener does not reach
                    // players already attached.
                    val player = fragment as VideoPlayer
                    tag = player.videoTag
                    fragmentCache[tag] = player
                    player.attachContainer(group)
                    if (player is WebViewPlayerFragment) {
                        player.setChromeListener(openUrlListener)
                    }
                }

            }
        }
    }

    private fun detachFragment() {
        val manager = fragmentManagerRef?.get()
        if (manager != null) {
            // Only a CastHost found under the current tag is paused and then, after the post,
            // removed with commitNow; anything else stays.
            val fragment = manager.findFragmentByTag(buildFragmentTag()) as? CastHost
            fragment?.pausePlayback()
            Handler().post {

                if (fragment != null) {
                    fragmentCache.remove(fragment.videoTag)
                    manager.beginTransaction()
                        .remove(fragment)
                        .commitNow()
                    tag = null
                }
            }
        }
    }

    private fun buildFragmentTag(): String {
        // With tag null this yields video_fragmentnull, since Kotlin concatenates null as that
        // text.
        return "video_fragment" + tag
    }

    private fun findVideoPlayer(): VideoPlayer? {
        val manager = fragmentManagerRef?.get()
        return manager?.findFragmentByTag(buildFragmentTag()) as? VideoPlayer
    }

    fun attachToActivity(activity: FragmentActivity) {
        fragmentManagerRef = WeakReference(activity.supportFragmentManager)
    }

    fun attachToHost(activity: VideoPlayerHelper.VideoHost, fragmentManager: FragmentManager) {
        this.fragmentManagerRef = WeakReference(fragmentManager)
        if (activity is FragmentActivity) {
            activity.registerHost(this)
        } else {
            throw IllegalActivityException("You must pass activity which implement YoupubActivityCallbacks")
        }
    }

    fun isVideoPlaying(): Boolean {
        val fragment = findVideoPlayer()
        return fragment?.isPlaying() ?: false
    }

    fun loadVideoAutoPlayIfNeeded(
        videoUrl: String? = null,
        videoContainer: ViewGroup,
        content: Boolean,
        forceAutoplay: Boolean = false, extraId: String? = null
    ): Boolean {

        // When extraId is given it replaces the URL as the video's identity; a call with no
        // current tag adopts it at once.
        val videoTag = extraId ?: videoUrl
        if (tag == null) {
            tag = videoTag
        }

        // A null URL means no video, so the current player is removed and nothing is shown.
        if (videoUrl == null) {
            detachFragment()
            return false
        }

        if (fragmentManagerRef?.get() == null) {
            return false
        }

        val context = videoContainer.context
        var player = findVideoPlayer()
        var fragment = player as? Fragment
        // Example: content true, forceAutoplay false and a stored preference of off give false;
        // with no stored preference, content alone decides; forceAutoplay true ignores both.
        var shouldAutoPlay: Boolean = if (forceAutoplay) true else content
        if (!forceAutoplay) {
            if (VideoPlayer.hasAutoPlayPreference(context)) {
                shouldAutoPlay = shouldAutoPlay && VideoPlayer.isAutoPlayEnabled(context)
            }
        }
        // An existing player keeps being used even with autoplay off; only the no-player case
        // bails out.
        if (!shouldAutoPlay && fragment == null) {
            detachFragment()
        } else {
            // The shown player holds another video: reuse the cached player for this tag, if any
            if (player != null && player.videoTag != videoTag) {
                fragment = if (fragmentCache.containsKey(videoTag)) {
                    fragmentCache[videoTag] as Fragment
                } else {
                    null
                }
                player = fragment as? VideoPlayer
            }

            if (fragment == null) {
                // The subclass's arguments choose the player kind: the presence of
                // extra_webview_player_id picks the WebView player, otherwise CastHost.
                val arguments = createArguments(forceAutoplay)
                arguments.putBoolean("extra_force_autoplay_now", forceAutoplay)
                if (arguments.containsKey("extra_webview_player_id")) {
                    fragment = WebViewPlayerFragment.newInstance(videoUrl, arguments, videoTag)

                    player = fragment
                } else {
                    fragment = CastHost.newInstance(videoUrl, arguments, videoTag)
                    player = fragment
                }
                attachFragment(fragment as Fragment, videoContainer)
                if (fragment !is VideoPlayer) {
                    player = null
                }
            } else {
                player?.attachContainer(videoContainer)
                player?.playVideo(videoUrl)
            }
            // Cleared first so a reused player drops an earlier listener, then set again only if
            // the fragment's arguments ask for removal on completion.
            player?.setRemoveListener(null)
            player?.setVideoOptions(getVideoOptions(videoUrl))
            val arguments = fragment.arguments
            if (arguments != null && arguments.containsKey("extra_remove_when_video_completed")) {
                player?.setRemoveListener(removeListener)
            }
            // Set now so the posted attach builds its fragment tag from this video.
            tag = videoTag

            return true
        }
        return false
    }

    fun handleBackPress(): Boolean {
        val player = findVideoPlayer()
        return player?.onBackPressed() ?: false
    }

    fun release() {
        // detachFragment captures the manager before posting, so clearing the reference here does
        // not cancel the pending removal; later calls return early until a host attaches again.
        detachFragment()
        fragmentManagerRef?.clear()
        fragmentCache.clear()
    }

    /**
     * Like release, but keeps the fragment manager so another video can load right away.
     */
    fun reset() {
        detachFragment()
        fragmentCache.clear()
    }

    fun detachFromHost(callback: VideoHost) {
        callback.unregisterHost(this)
    }

    abstract fun createArguments(forceAutoplay: Boolean): Bundle

    open fun getVideoOptions(videoUrl: String?): VideoOptions? {
        return null
    }

    /**
     * Removes a finished player from the cache and, asynchronously, from the manager; tag is left
     * unchanged.
     */
    private val removeListener = object : CastHost.CompletionListener {
        override fun onVideoCompleted(fragment: CastHost) {
            fragmentCache.remove(fragment.videoTag)
            fragmentManagerRef?.get()
                ?.beginTransaction()
                ?.remove(fragment)
                ?.commit()
        }
    }

    open fun setOpenUrlListener(videoPlayerOpenUrlListener: UrlOpenListener) {
        openUrlListener = videoPlayerOpenUrlListener
    }
}
