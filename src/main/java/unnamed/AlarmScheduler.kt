/*
 * Keeps program reminder alarms in step with the alerts stored in AlertStore and tells registered
 * listeners after each change. Scheduling first saves the alert and then sets an exact wake-up
 * alarm aimed at ReceiverProgramAlert. When the alarm fires, handleAlert runs the alert and then
 * removes it. Cancelling removes the stored alert and the alarm. rescheduleAll rebuilds the alarms
 * from the stored alerts.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import java.util.HashSet
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.other.receiver.ReceiverProgramAlert

object AlarmScheduler {

    /**
     * Because this is a set, adding the same listener twice keeps one entry, so it is notified
     * once per change.
     */
    private val listeners: MutableSet<Listener> = HashSet()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onAlarmsChanged()
        }
    }

    /**
     * The alert is saved before the alarm is set, so a later rescheduleAll or handleAlert can find
     * it by its broadcast id.
     */
    fun schedule(context: Context, program: ProgramLite, time: Int) {
        AlertStore(context).saveAlert(program, time)
        scheduleAlarm(context, program, time)
        notifyListeners()
    }

    private fun scheduleAlarm(context: Context, program: ProgramLite, time: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ReceiverProgramAlert::class.java)
        intent.putExtra("extra_broadcast_id", program.BroadcastId)
        // Using BroadcastId as the request code gives each program its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces any earlier one for the same program.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            program.BroadcastId,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Timestamp is in seconds and time is in minutes before it; for example, Timestamp 1000
        // and time 5 give 1,000,000 − 300,000 = 700,000 ms.
        val triggerTime = program.Timestamp * 1000L - time * 60L * 1000L
        val updateIntent = PendingIntent.getActivity(
            context, program.BroadcastId, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        updateIntent?.let { alarmManager.cancel(it) }
        // The trigger uses wall-clock time, wakes the device and may fire even in idle mode.
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    }

    /**
     * If there is no stored alert for programId, nothing runs and listeners are not notified.
     */
    fun handleAlert(context: Context, programId: Int) {
        val store = AlertStore(context)
        val alert = store.findAlert(programId)
        if (alert != null) {
            ProgramAlertHandler.handle(context, alert.broadcast)

            // The alert is deleted only after it has been handled.
            store.deleteAlert(alert.broadcast.BroadcastId)
            notifyListeners()
        }
    }

    fun cancelById(context: Context, broadcastId: Int) {
        AlertStore(context).deleteAlert(broadcastId)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ReceiverProgramAlert::class.java)
        // Must match the broadcast PendingIntent the alarm was scheduled with
        val updatePendingIntent = PendingIntent.getBroadcast(
            context, broadcastId, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(updatePendingIntent)

        notifyListeners()
    }

    fun getScheduled(context: Context): ArrayList<AlertNotification> {
        return AlertStore(context).loadUpcomingAlerts()
    }

    /**
     * This re-registers the alarms without saving the alerts again, since they are read from the
     * store itself.
     */
    fun rescheduleAll(context: Context) {
        val alerts = getScheduled(context)
        for (alert in alerts) {
            scheduleAlarm(context, alert.broadcast, alert.timeBefore)
        }
        notifyListeners()
    }

    interface Listener {
        fun onAlarmsChanged()
    }
}
