package elleria.section.lottery.service

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import elleria.section.lottery.worker.LotteryScheduleRemindersWorkerTest.Companion.draw
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LotteryDatabase
import unnamed.LotteryManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LotteryScheduleRemindersServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun appliesTheRemindersSettingToTheStoredDraws() {
        LotteryDatabase(context).run {
            saveDraw(draw("next", System.currentTimeMillis() + 3_600_000L, withGrid = true))
            close()
        }
        val service = Robolectric.buildService(LotteryScheduleRemindersService::class.java).create().get()

        service.onHandleIntent(Intent())
        assertEquals(1, alarms.size)

        // Turned off: the same run cancels the draw's reminder.
        LotteryManager.setRemindersEnabled(context, false)
        service.onHandleIntent(Intent())
        assertEquals(0, alarms.size)
    }
}
