/*
 * Schedules reminder alarms for draws on the next draw date, but only for draws that already have
 * at least one stored result. The database is opened once, read for every draw in a single pass,
 * and closed by `use` when the pass ends. Alarms are exact when `shouldScheduleExact` allows it
 * and inexact otherwise. `enqueueWork` queues the worker under one fixed unique name.
 */
package elleria.section.lottery.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import unnamed.LotteryDatabaseHelper
import unnamed.LotteryManager

class LotteryScheduleRemindersWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result {
        // Read once before the loop, so every draw in one run is scheduled in the same mode.
        val hasExactAlarmPermission = LotteryManager.shouldScheduleExact(applicationContext)
        val databaseHelper = LotteryDatabaseHelper(applicationContext)
        databaseHelper.openDatabase().use {
            val ids = databaseHelper.getDrawIds(LotteryManager.nextDrawDate().time, it)
            ids.forEach { drawId ->
                if (databaseHelper.countResults(drawId, it) > 0L) {
                    val draw = databaseHelper.getDraw(drawId, it)
                    if (draw != null) {
                        if (hasExactAlarmPermission) {
                            LotteryManager.scheduleExact(applicationContext, draw)
                        } else {
                            LotteryManager.scheduleInexact(applicationContext, draw)
                        }
                    }
                }
            }
        }
        return Result.success()
    }

    companion object {
        fun enqueueWork(context: Context) {
            val request = OneTimeWorkRequest.Builder(LotteryScheduleRemindersWorker::class.java).build()
            val manager = WorkManager.getInstance(context)
            // REPLACE cancels any pending or running work with this name first, so repeated calls
            // end up as a single run.
            manager.enqueueUniqueWork(
                "LotteryScheduleRemindersWorker",
                ExistingWorkPolicy.REPLACE, request
            )
        }
    }
}
