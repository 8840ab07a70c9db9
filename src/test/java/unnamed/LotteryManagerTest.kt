package unnamed

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LotteryManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun reminder(drawId: String?) = Intent(LotteryManager.ACTION_REMINDER).putExtra(LotteryManager.EXTRA_DRAW_ID, drawId)

    @Test
    fun aDrawsAlarmPostsItsReminderUnlessRemindersAreOff() {
        LotteryManager.ReminderReceiver().onReceive(context, reminder("d1"))
        assertEquals(1, notifications.size)

        LotteryManager.ReminderReceiver().onReceive(context, reminder(null))
        LotteryManager.setRemindersEnabled(context, false)
        LotteryManager.ReminderReceiver().onReceive(context, reminder("d2"))
        assertEquals(1, notifications.size)
    }
}
