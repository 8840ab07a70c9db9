package elleria.section.lottery.worker

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import localserver.AppStateRule
import localserver.idleUntil
import localserver.initWorkManager
import localserver.resetWorkManager
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LotteryDatabase
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LotteryScheduleRemindersWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    @Before
    fun setUp() {
        initWorkManager(context)
    }

    @After
    fun tearDown() {
        resetWorkManager()
    }

    @Test
    fun schedulesAReminderForEachComingDrawThatHasAGrid() {
        val hour = 3_600_000L
        LotteryDatabase(context).run {
            saveDraw(draw("past", System.currentTimeMillis() - hour, withGrid = true))
            saveDraw(draw("next", System.currentTimeMillis() + hour, withGrid = true))
            saveDraw(draw("nogrid", System.currentTimeMillis() + 2 * hour, withGrid = false))
            close()
        }

        LotteryScheduleRemindersWorker.enqueueWork(context)
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(context))

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(1, alarms.size)
        assertEquals("next", shadowOf(alarms[0].operation).savedIntent.getStringExtra("extra_draw_id"))
    }

    companion object {
        fun draw(id: String, time: Long, withGrid: Boolean) = LotteryDraw().apply {
            this.id = id
            date = Date(time)
            if (withGrid) grids = arrayListOf(LotteryGrid().apply { this.id = "$id-grid"; numbers = intArrayOf(1, 2, 3) })
        }

        /** Waits for the reminders' unique work to end, and gives its final state. */
        fun awaitWork(context: Context): WorkInfo.State? {
            var state: WorkInfo.State? = null
            idleUntil(20_000) {
                state = WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWork("LotteryScheduleRemindersWorker").get().firstOrNull()?.state
                state?.isFinished == true
            }
            return state
        }
    }
}
