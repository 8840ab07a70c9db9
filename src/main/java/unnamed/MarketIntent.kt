package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The app's page in the store (market scheme); null when no installed app handles it. */
fun ActivityLauncher.marketIntent(context: Context): Intent? {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
    return if (IntentUtils.isResolvable(intent, context)) intent else null
}
