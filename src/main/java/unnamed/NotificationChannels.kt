package unnamed

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may notify on a channel: the app's notifications are on, and the channel is
 * not turned off (a channel that was never created yet counts as usable: it is made on first use).
 */
object NotificationChannels {

    fun getStatus(manager: NotificationManagerCompat, context: Context, channelId: String): ChannelStatus {
        if (!manager.areNotificationsEnabled()) return ChannelStatus.GLOBAL_DISABLED
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return ChannelStatus.ENABLED
        val channel = manager.getNotificationChannel(channelId) ?: return ChannelStatus.CHANNEL_NOT_EXIST
        return if (channel.importance == NotificationManagerCompat.IMPORTANCE_NONE) ChannelStatus.CHANNEL_DISABLED
        else ChannelStatus.ENABLED
    }
}
