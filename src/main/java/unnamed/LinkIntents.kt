@file:JvmName("LinkIntents")

package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import elleria.ui.SchemeActivity

/**
 * The link intents that DialogsAndLinks opens (AppIntents in its code), as extensions of the app's
 * intents object: the same intents as IntentFactory3.schemeIntent / viewUriIntent (part programs,
 * not in the build yet).
 */

/** The app's own deep-link screen; an existing instance is brought forward. */
fun ActivityLauncher.schemeIntent(context: Context): Intent =
    Intent(context, SchemeActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

/** A plain view intent for [uri]; null when no activity can handle it. */
fun ActivityLauncher.viewUriIntent(context: Context, uri: Uri): Intent? {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    return if (context.packageManager.queryIntentActivities(intent, 0).isEmpty()) null else intent
}
