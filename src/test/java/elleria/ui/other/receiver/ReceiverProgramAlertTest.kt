package elleria.ui.other.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.SparseIntArray
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.programdetail.ProgramDetailActivity
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AlarmScheduler

@RunWith(RobolectricTestRunner::class)
class ReceiverProgramAlertTest {

    private val context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @get:Rule
    val appState = AppStateRule()

    private fun program(broadcastId: Int, inMinutes: Int) = ProgramLite().apply {
        Id = 5
        BroadcastId = broadcastId
        Title = "Evening news"
        Timestamp = System.currentTimeMillis() / 1000 + inMinutes * 60
        Channel = ChannelLite(3, "Channel Three", ImageTemplate(""), ImageTemplate(""), SparseIntArray())
    }

    @Test
    fun theAlarmShowsTheProgramsReminderOnce() {
        val program = program(42, 60)
        AlarmScheduler.schedule(context, program, 10)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(program.Timestamp * 1000 - 10 * 60 * 1000, alarm.triggerAtTime)

        // The alarm's own broadcast reaches the receiver
        val fired = shadowOf(alarm.operation).savedIntent
        ReceiverProgramAlert().onReceive(context, fired)

        val shown = notifications.allNotifications.single()
        assertEquals("Evening news", shown.extras.getString("android.title"))
        assertTrue(shown.extras.getCharSequence("android.text").toString().endsWith("Channel Three"))
        assertTrue(AlarmScheduler.getScheduled(context).isEmpty())
        // A tap opens the program's detail
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ProgramDetailActivity::class.java.name, open.component!!.className)
        assertEquals(5, open.getIntExtra("extra_program_id", 0))
        assertEquals(42, open.getIntExtra("extra_broadcast_id", 0))

        // An unknown or already handled broadcast shows nothing more
        ReceiverProgramAlert().onReceive(context, Intent().putExtra("extra_broadcast_id", 42))
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun afterARebootTheStoredAlertsAreArmedAgain() {
        AlarmScheduler.schedule(context, program(7, 120), 5)
        alarms.scheduledAlarms.toList().forEach { (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it.operation!!) }
        assertEquals(0, alarms.scheduledAlarms.size)

        ReceiverBootComplete().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))

        assertEquals(1, alarms.scheduledAlarms.size)
        assertEquals(7, shadowOf(alarms.scheduledAlarms[0].operation).savedIntent.getIntExtra("extra_broadcast_id", -1))
    }
}
