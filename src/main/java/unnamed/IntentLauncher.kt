@file:JvmName("IntentLauncher")

package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.remote.ui.activity.ActivityConfigRemote

/**
 * Where the remote screen sends the user when no box of this Wi-Fi is set up yet: the remote's
 * setup (choosing the box found on the network).
 */
object RemoteSetupDestination

/** The remote setup screen; on a tablet it opens over the screen that called it, as a dialog. */
fun RemoteSetupDestination.createIntent(context: Context, tablet: Boolean): Intent =
    Intent(context, ActivityConfigRemote::class.java).apply {
        putExtra("extra_is_tablet", tablet)
    }
