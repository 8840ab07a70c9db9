package unnamed

import android.app.NotificationManager
import android.content.Context

/**
 * The app's notifications (program alerts): removal of one from the status bar.
 */
object NotificationUtils {

    /** Removes the notification with this id; an id below 0 (none given) is ignored. */
    @JvmStatic
    fun cancelNotification(context: Context, notificationId: Int) {
        if (notificationId < 0) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        manager.cancel(notificationId)
    }
}
