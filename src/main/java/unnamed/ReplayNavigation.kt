package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.replay.ui.programs.ReplayProgramsActivity

/**
 * Intents of the replay screens: the replays of one VOD provider (a channel), as the replay
 * home's channel row opens them (VodProviderAdapter).
 */
object ReplayNavigation {

    /** ReplayProgramsActivity on the provider's replays; without a name the screen closes. */
    @JvmStatic
    fun vodProviderIntent(context: Context, providerId: Int, channelName: String?): Intent =
        Intent(context, ReplayProgramsActivity::class.java)
            .putExtra("extra_channel_id", providerId)
            .putExtra("extra_channel_label", channelName)

    /**
     * ReplayProgramsActivity on a replay format's replays by channel, as a header of the replay
     * home opens it (HeaderAdapter); without a title the screen closes.
     */
    @JvmStatic
    fun itemListIntent(context: Context, themeId: Int, themeLabel: String?): Intent =
        Intent(context, ReplayProgramsActivity::class.java)
            .putExtra("extra_theme_id", themeId)
            .putExtra("extra_theme_label", themeLabel)
}
