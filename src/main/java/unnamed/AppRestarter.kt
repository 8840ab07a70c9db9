package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Restarts the app from its launch screen (the account screen does it after an account deletion, so that
 * nothing of the deleted account's session stays on screen): the launcher activity in a new task that
 * replaces the current one.
 */
class AppRestarter private constructor(private val activity: Activity) {

    fun restart() {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity): AppRestarter = AppRestarter(activity)
    }
}
