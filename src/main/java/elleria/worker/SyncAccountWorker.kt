/*
 * Checks a connected account in the background through WorkManager, either once after a short
 * delay or every two days. doWork first asks BaseAccountManager whether an account is connected;
 * if not, it cancels the periodic schedule and ends successfully, so schedulePeriodic must be
 * called again to resume. Otherwise it succeeds only when both the account check and the bookmark
 * check for follow:broadcast return true, and asks for a retry when either does not.
 */
package elleria.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import elleria.library.manager.BaseAccountManager

class SyncAccountWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            // cancel the periodic sync when no account is connected
            if (!BaseAccountManager.getInstance().isConnected(applicationContext)) {
                cancelPeriodic(applicationContext)
                return@withContext Result.success()
            }
            // both checks always run
            val ok =
                (BaseAccountManager.getInstance().checkAccount(applicationContext) == true) and (BaseAccountManager
                    .getInstance()
                    .getBookmarksManager()?.isBookmarked("follow:broadcast") == true)
            // A false check asks WorkManager to retry with backoff rather than wait for the next
            // period.
            if (ok) Result.success() else Result.retry()
        } catch (t: Throwable) {
            // An exception ends the run as failed, with no retry.
            Result.failure()
        }
    }

    companion object {

        /**
         * REPLACE cancels a one-time check still waiting and restarts the 3-second delay; the run
         * waits for a network connection.
         */
        fun scheduleOneTime(context: Context) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequestBuilder<SyncAccountWorker>()
                .setInitialDelay(3, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                "SyncAccountWorker_onetime",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }

        /**
         * Runs once per 2-day period, inside its last 6 hours, only with a network and battery not
         * low; KEEP leaves an existing schedule in place.
         */
        fun schedulePeriodic(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = PeriodicWorkRequestBuilder<SyncAccountWorker>(
                2, TimeUnit.DAYS,
                6, TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "SyncAccountWorker_periodic",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }

        /**
         * Cancels only the periodic work; a pending one-time request still runs.
         */
        fun cancelPeriodic(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("SyncAccountWorker_periodic")
        }
    }
}
