package unnamed

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import elleria.R
import elleria.section.lottery.library.model.LotteryDraw
import java.util.Calendar
import java.util.Date

/**
 * The lottery's state and settings: the server clock, the reminders of the draws that the player
 * took part in (an alarm at the draw's time, then a notification).
 */
object LotteryManager {

    private const val PREFERENCES = "lottery"
    private const val KEY_REMINDERS_ENABLED = "reminders_enabled"
    const val ACTION_REMINDER = "fr.playsoft.elleria.action.LOTTERY_REMINDER"
    const val EXTRA_DRAW_ID = "extra_draw_id"
    const val EXTRA_DRAW_DATE = "extra_draw_date"
    private const val CHANNEL_ID = "lottery_reminders"

    /** Server time minus device time, in milliseconds, as last read from the server's date. */
    @Volatile
    var serverTimeOffset: Long = 0L

    /** The date of the next draw, when one is known. */
    @Volatile
    var nextDraw: LotteryDraw? = null

    fun now(): Long = System.currentTimeMillis() + serverTimeOffset

    /** The current time on the server's clock. */
    fun getServerDate(): Calendar = Calendar.getInstance().apply { timeInMillis = now() }

    /** Reminders are due for the draws from this date on: the next draw's, or the server's now. */
    fun nextDrawDate(): Date {
        val serverNow = getServerDate().time
        val drawDate = nextDraw?.date
        return if (drawDate != null && drawDate.after(serverNow)) drawDate else serverNow
    }

    fun areRemindersEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_REMINDERS_ENABLED, true)

    fun setRemindersEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_REMINDERS_ENABLED, enabled).apply()
    }

    /** Exact alarms need the user's permission from Android 12 on. */
    fun shouldScheduleExact(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return alarmManager.canScheduleExactAlarms()
    }

    fun scheduleReminder(context: Context, draw: LotteryDraw) {
        if (shouldScheduleExact(context)) scheduleExact(context, draw) else scheduleInexact(context, draw)
    }

    fun scheduleExact(context: Context, draw: LotteryDraw) {
        val pendingIntent = reminderIntent(context, draw) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime(draw), pendingIntent)
    }

    fun scheduleInexact(context: Context, draw: LotteryDraw) {
        val pendingIntent = reminderIntent(context, draw) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime(draw), pendingIntent)
    }

    fun cancelReminder(context: Context, draw: LotteryDraw) {
        val pendingIntent = reminderIntent(context, draw) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    /** The draw's time on the device's clock (the draw's date is on the server's). */
    private fun reminderTime(draw: LotteryDraw): Long = (draw.date?.time ?: 0L) - serverTimeOffset

    /** One alarm a draw: the draw id's hash is the request code; a draw without id gets none. */
    private fun reminderIntent(context: Context, draw: LotteryDraw): PendingIntent? {
        val id = draw.id ?: return null
        val intent = Intent(context, ReminderReceiver::class.java)
            .setAction(ACTION_REMINDER)
            .putExtra(EXTRA_DRAW_ID, id)
            .putExtra(EXTRA_DRAW_DATE, draw.date?.time ?: 0L)
        return PendingIntent.getBroadcast(
            context, id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** Posts the reminder of a draw when its alarm goes off; the notification opens the app. */
    class ReminderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action != ACTION_REMINDER) return
            val drawId = intent.getStringExtra(EXTRA_DRAW_ID) ?: return
            if (!areRemindersEnabled(context)) return
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.lottery_reminder_channel),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val contentIntent = open?.let {
                PendingIntent.getActivity(context, drawId.hashCode(), it, PendingIntent.FLAG_IMMUTABLE)
            }
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.lottery_reminder_title))
                .setContentText(context.getString(R.string.lottery_reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build()
            manager.notify(drawId.hashCode(), notification)
        }
    }
}
