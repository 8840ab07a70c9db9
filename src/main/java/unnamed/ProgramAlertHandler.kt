package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.other.receiver.NotificationDismissReceiver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows the reminder of a program whose alert went off: its title, channel and start time. A tap
 * opens the program's detail; the dismiss action cancels the notification through NotificationDismissReceiver.
 * One notification per broadcast (its id is the broadcast id).
 */
object ProgramAlertHandler {

    const val CHANNEL_ID = "program_alerts"
    const val EXTRA_NOTIFICATION_ID = "extra_notification_id"

    fun handle(context: Context, program: ProgramLite) {
        val notificationId = program.BroadcastId
        createChannel(context)

        val start = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(program.Timestamp * 1000L))
        val channelName = program.Channel?.name
        val text = if (channelName.isNullOrEmpty()) start else "$start - $channelName"

        val open = ActivityLauncher.programBroadcastIntent(context, program.Id, program.BroadcastId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val contentIntent = PendingIntent.getActivity(
            context, notificationId, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val dismiss = Intent(context, NotificationDismissReceiver::class.java)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        val dismissIntent = PendingIntent.getBroadcast(
            context, notificationId, dismiss, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setColor(ContextCompat.getColor(context, fr.playsoft.elleria.R.color.notificationColor))
            .setContentTitle(program.Title)
            .setContentText(text)
            .setWhen(program.Timestamp * 1000L)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .addAction(0, context.getString(android.R.string.cancel), dismissIntent)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }

    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(fr.playsoft.elleria.R.string.program_alerts_channel), NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }
}
