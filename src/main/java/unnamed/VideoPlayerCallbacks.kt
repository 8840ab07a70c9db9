/*
 * Lets a screen start a header video through its VideoPlayerHelper and report start, stop and
 * error events. Both play methods resolve the video id, read the accessibility state, fetch the
 * remote config from Koin and decide whether to autoplay before handing off to
 * loadVideoAutoPlayIfNeeded. They differ only in an extra TalkBack check and in the final flag
 * they pass.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import org.koin.android.ext.android.getKoin
import elleria.section.videos.library.model.gson.VideoLite

/**
 * Handle Video player status.
 */
interface VideoPlayerCallbacks {

    val playerConfig: VideoPlayerHelper

    fun onPlayerStarted(videoId: String?)
    fun onPlayerStopped(videoId: String?)
    fun onPlayerError(message: String?)

    fun playWithAutoplay(video: VideoLite, container: ViewGroup): Boolean {
        val appContext = container.context.applicationContext
        // Only Brightcove videos pass their provider id; other videos give a null id.
        val videoId = if (video.isBrightcove) video.providerId else null
        // Null when no AccessibilityManager is available; the `!= true` test below then treats
        // accessibility as off.
        val a11yEnabled = (appContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.run { isEnabled && isTouchExplorationEnabled }
        val remoteConfig: RemoteConfigHelper = (appContext as Application).getKoin().get()
        // Autoplay needs all three conditions: no mobile network, the remote flag on, and no touch
        // exploration. For example, a non-mobile network with the flag on but touch exploration
        // active gives false.
        val autoPlay = !NetworkUtils.isMobileNetwork(appContext) && remoteConfig.getBoolean("programdetail_header_autoplay") && (a11yEnabled != true)
        return playerConfig.loadVideoAutoPlayIfNeeded(videoId, container, autoPlay, true)
    }

    fun playWithoutTouchExploration(video: VideoLite, container: ViewGroup): Boolean {
        val appContext = container.context.applicationContext
        val videoId = if (video.isBrightcove) video.providerId else null
        val a11yEnabled = (appContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.run { isEnabled && isTouchExplorationEnabled }
        val remoteConfig: RemoteConfigHelper = (appContext as Application).getKoin().get()
        val autoPlay = !NetworkUtils.isMobileNetwork(appContext) && remoteConfig.getBoolean("programdetail_header_autoplay") && (!isTalkBackOn(appContext)) && (a11yEnabled != true)
        return playerConfig.loadVideoAutoPlayIfNeeded(videoId, container, autoPlay, false)
    }

    /** Whether a spoken-feedback accessibility service (TalkBack) is on. */
    private fun isTalkBackOn(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return false
        return manager.isEnabled && manager.getEnabledAccessibilityServiceList(
            android.accessibilityservice.AccessibilityServiceInfo.FEEDBACK_SPOKEN
        ).isNotEmpty()
    }
}
