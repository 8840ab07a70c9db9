/*
 * Cleans up on a weekly schedule: doWork trims the cache, clears the guide database's channels and
 * stores the time of the clean. startSchedule enqueues on an IO coroutine in the process lifecycle
 * scope. That enqueue cancels work under two other unique names, keeps any existing weekly job,
 * and adds a one-time run a second later when the stored time shows a clean is due.
 */
package elleria.worker

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import elleria.library.databases.GuideDb
import unnamed.CacheManager
import unnamed.PrefsHelper

class PeriodicAutoCleanWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            // The cache trim runs before channel clearing, and the timestamp below is written only
            // if both return without throwing.
            CacheManager.trimIfNeeded(applicationContext, true)
            GuideDb(applicationContext).clearChannels()
            PrefsHelper.putLong2(
                applicationContext,
                "pref_last_clean",
                System.currentTimeMillis()
            )
            return@withContext Result.success()
        } catch (t: Throwable) {
            "end doWork() failure:" + t.message
            FirebaseCrashlytics.getInstance().recordException(t)
            // Any throwable is reported to Crashlytics and the run is retried; since no timestamp
            // was written, the next startSchedule still sees a clean as due.
            return@withContext Result.retry()
        }
    }

    companion object {

        /**
         * Holds the last enqueue launch so that a second startSchedule cancels one still running
         * before launching again.
         */
        private var job: Job? = null

        fun startSchedule(context: Context) {
            job?.let {
                if (it.isActive) it.cancel()
            }
            job = ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                enqueueCleanWork(context)
            }
        }

        private fun enqueueCleanWork(context: Context) {
            val wm = WorkManager.getInstance(context)
            wm.cancelUniqueWork("PeriodicAutoCleanWorker")
            wm.cancelUniqueWork("PeriodicAutoCleanWorker.-1")
            // work periodic mode
            val existingWorkPolicy = ExistingPeriodicWorkPolicy.KEEP
            // Runs every 7 days, first after one hour; KEEP leaves an already enqueued schedule
            // under this name untouched and drops this request.
            val workRequest = PeriodicWorkRequestBuilder<PeriodicAutoCleanWorker>(
                7, TimeUnit.DAYS
            ).setConstraints(Constraints.NONE).setInitialDelay(1, TimeUnit.HOURS).build()

            wm.enqueueUniquePeriodicWork(
                "PeriodicAutoCleanWorker.0",
                existingWorkPolicy,
                workRequest
            )
            // work one time mode
            val lastSync = PrefsHelper.getLong2(context, "pref_last_clean")
            // Due when no positive timestamp is stored or the last clean is older than
            // 7*24*3600*1000 = 604,800,000 ms; a clean eight days ago gives 691,200,000 ms and
            // queues the one-time run, replacing any still waiting.
            if (lastSync < 1L || System.currentTimeMillis() - lastSync > 7 * 24 * 3600 * 1000) {
                val oneTimeWorkRequest =
                    OneTimeWorkRequestBuilder<PeriodicAutoCleanWorker>()
                        .setInitialDelay(1, TimeUnit.SECONDS)
                        .setConstraints(Constraints.NONE)
                        .build()
                wm.enqueueUniqueWork(
                    "OneTimeAutoCleanWorker",
                    ExistingWorkPolicy.REPLACE, oneTimeWorkRequest
                )

            }
        }
    }
}
