package elleria.section.lottery.receiver

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import localserver.AppStateRule
import localserver.initWorkManager
import localserver.resetWorkManager
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import elleria.section.lottery.worker.LotteryScheduleRemindersWorkerTest.Companion.awaitWork
import elleria.section.lottery.worker.LotteryScheduleRemindersWorkerTest.Companion.draw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LotteryDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LotteryBootReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    @Before
    fun setUp() {
        initWorkManager(context)
        LotteryDatabase(context).run {
            saveDraw(draw("next", System.currentTimeMillis() + 3_600_000L, withGrid = true))
            close()
        }
    }

    @After
    fun tearDown() {
        resetWorkManager()
    }

    @Test
    fun bootCompletedReschedulesTheReminders() {
        LotteryBootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))

        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(context))
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }

    @Test
    fun otherBroadcastsDoNothing() {
        LotteryBootReceiver().onReceive(context, Intent(Intent.ACTION_TIME_CHANGED))
        LotteryBootReceiver().onReceive(context, null)

        assertTrue(WorkManager.getInstance(context)
            .getWorkInfosForUniqueWork("LotteryScheduleRemindersWorker").get().isEmpty())
    }
}
