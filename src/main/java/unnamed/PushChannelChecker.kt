package unnamed

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * The state of the app's push notifications for the analytics property "push_channel_notif_state":
 * "disabled" when the app's notifications are off, else the importance of the channel (Android 8+),
 * "none" when the channel is blocked, "missing" when it does not exist.
 */
object PushChannelChecker {
    fun checkChannel(manager: NotificationManagerCompat, context: Context, channelId: String): String {
        if (!manager.areNotificationsEnabled()) return "disabled"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "enabled"
        val channel = manager.getNotificationChannel(channelId) ?: return "missing"
        return when (channel.importance) {
            NotificationManager.IMPORTANCE_NONE -> "none"
            NotificationManager.IMPORTANCE_MIN -> "min"
            NotificationManager.IMPORTANCE_LOW -> "low"
            NotificationManager.IMPORTANCE_HIGH, NotificationManager.IMPORTANCE_MAX -> "high"
            else -> "default"
        }
    }
}
