package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/** Whether an installed activity can take an intent, before the app starts it. */
object IntentUtils {

    @JvmStatic
    fun canResolve(intent: Intent, context: Context): Boolean =
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    @JvmStatic
    fun canHandle(intent: Intent, context: Context): Boolean = canResolve(intent, context)

    @JvmStatic
    fun isResolvable(intent: Intent, context: Context): Boolean = canResolve(intent, context)
}

/** The same test, as the intents object asks it of an intent. */
fun Intent.isResolvable(context: Context): Boolean = IntentUtils.isResolvable(this, context)
