/*
 * Shows a program detail screen whose header embeds a video player driven by a VideoPlayerHelper.
 * The player reports back through the VideoPlayerCallbacks methods: a start stores the video id,
 * and a stop or error sends an analytics event. Each time the helper builds player arguments, it
 * reads that id and the preroll placement loaded in onCreate. The activity passes back presses,
 * new intents and destruction to the helper before running its own handling.
 */
package elleria.ui.programdetail

import android.content.Intent
import android.os.Bundle
import com.telsanex.youpub.tracking.mediametrie.EstatVideoTracker
import elleria.library.youpub.PrerollPlacementTL
import unnamed.Analytics
import unnamed.ConsentHelper
import unnamed.PrerollPlacementProvider
import unnamed.BaseProgramDetailActivity
import unnamed.SectionPathResolver
import unnamed.VideoPlayerCallbacks
import unnamed.VideoPlayerHelper
import unnamed.buildCmpScript
import org.koin.android.ext.android.getKoin

class ProgramDetailActivity : BaseProgramDetailActivity(), VideoPlayerCallbacks {

    /**
     * Set only by onPlayerStarted, and stays null until a video has started.
     */
    var videoId: String? = null
        private set

    /**
     * Resolved through Koin on first use, which happens only when a preroll placement has a player
     * id.
     */
    private val consentManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ConsentHelper>() }

    private val helper = object : VideoPlayerHelper() {

        // Returns null until onPlayerStarted has stored an id, so no tracker is created for a
        // video that has not started.
        override fun getVideoOptions(videoUrl: String?) = videoId?.let { videoId ->
            EstatVideoTracker(getString(2131952576), videoId, false)
        }

        override fun createArguments(isScrollChange: Boolean) = Bundle().apply {
            putBoolean("extra_sync_is_header_integration", true)
            putBoolean("extra_default_autoplay_enabled", true)
            putBoolean("extra_default_sound_enabled", false)
            putBoolean("extra_remove_when_video_completed", true)
            putBoolean("extra_display_autoplay_settings", true)
            putBoolean("extra_display_fullscreen_button", true)

            // For a scroll change, play and pause on scroll is turned off outright. Otherwise it
            // is on when the user never saved an autoplay preference or saved it as enabled, and
            // off only when autoplay was explicitly turned off.
            if (isScrollChange) {
                putBoolean("extra_play_pause_video_when_scroll_change", false)
            } else {
                val autoplaySettings = VideoPlayerHelper.VideoPlayer.PreferenceHelper
                putBoolean(
                        "extra_play_pause_video_when_scroll_change",
                        !autoplaySettings.hasAutoPlayPreference(applicationContext) ||
                                autoplaySettings.isAutoPlayEnabled(applicationContext)
                )
            }

            putString("extra_tracking_brightcove_destination", SectionPathResolver.buildSectionPath("header", "program"))

            // prerollPlacement is read every time arguments are built, so arguments built before
            // onCreate assigns it carry no preroll extras.
            prerollPlacement?.let { prerollPlacement ->
                if (!prerollPlacement.playerId.isNullOrEmpty()) {
                    putString("extra_webview_player_id", prerollPlacement.playerId)
                    putString(
                            "extra_webview_player_cmp_script",
                            buildCmpScript(consentManager, applicationContext)
                    )
                    putString("extra_webview_player_base_url", "https://www.listings.example/")
                }

                putParcelable("extra_ads_preroll_config", prerollPlacement)
            }
        }
    }

    override val playerConfig: VideoPlayerHelper
        get() = helper

    private var prerollPlacement: PrerollPlacementTL? = null

    /**
     * The stored id is what getVideoOptions later uses to build the tracker.
     */
    override fun onPlayerStarted(videoId: String?) {
        this.videoId = videoId
    }

    override fun onPlayerStopped(videoName: String?) {
        Analytics.trackFormattedEvent(applicationContext, 2131952311, videoName)
    }

    override fun onPlayerError(videoAborted: String?) {
        Analytics.trackFormattedEvent(applicationContext, 2131952304, videoAborted)
    }

    override fun onBackPressed() {

        // The helper gets the back press first; the activity closes only when the helper returns
        // false.
        if (!playerConfig.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Attaches the helper before the placement is fetched, so the placement is not yet
        // available at attach time.
        playerConfig.attachToActivity(this)

        prerollPlacement = PrerollPlacementProvider.getPrerollPlacement(applicationContext, "program", false)
    }

    override fun onNewIntent(intent: Intent) {
        // Resets the player before the base class handles the new intent.
        playerConfig.reset()
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        // Releases the player before the base class destroys the activity.
        playerConfig.release()
        super.onDestroy()
    }
}
