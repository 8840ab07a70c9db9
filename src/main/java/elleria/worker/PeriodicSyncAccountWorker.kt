/*
 * Refreshes a logged-in user's account in the background through WorkManager. enqueueWork
 * schedules one unique periodic job under a fixed name; each run reads the stored user, fetches
 * the account through the app's API service, and either saves it with the user's password or shows
 * the error. If no user is logged in, the run cancels its own unique work, so enqueueWork must be
 * called again to resume.
 */
package elleria.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import elleria.App
import elleria.appComponent
import unnamed.API
import unnamed.NavigationHelper

class PeriodicSyncAccountWorker(
    appContext: Context,
    parameters: WorkerParameters
) : CoroutineWorker(appContext, parameters) {

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        try {
            val user = NavigationHelper.getUser(applicationContext)
            if (user.isLoggedIn) {
                // The cast throws if the application context is not App, and the catch below turns
                // that into a failure result.
                val cbAccount = (applicationContext as App)
                    .appComponent.apiService().getAccount(API.authParams(user, false))
                val response = API.performRequest(applicationContext, cbAccount)
                if (response.isSuccessful) {
                    NavigationHelper.saveAccount(
                        applicationContext,
                        response.result,
                        user.password
                    )
                } else {
                    val errorMessage = "call error:" + response.error
                    NavigationHelper.showError(response.error, applicationContext)
                }
            } else {
                // Cancelling stops all later runs.
                cancelWork(applicationContext)
            }
            ListenableWorker.Result.success()
        } catch (e: Throwable) {
            ListenableWorker.Result.failure()
        }
    }

    companion object {
        fun enqueueWork(appContext: Context, replace: Boolean) {
            val workManager = WorkManager.getInstance(appContext)
            // The job repeats every 2 days, with a 6-hour flex window at the end of each period,
            // and runs only with a connected network.
            val builder = PeriodicWorkRequest.Builder(
                PeriodicSyncAccountWorker::class.java,
                2,
                TimeUnit.DAYS,
                6,
                TimeUnit.HOURS
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
            // REPLACE drops the existing schedule and starts a new one; KEEP leaves an existing
            // schedule unchanged.
            val policy =
                if (replace) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP
            workManager.enqueueUniquePeriodicWork(
                "PeriodicSyncAccountWorker",
                policy,
                builder.build()
            )
        }

        fun cancelWork(appContext: Context) {
            // The name must match the one used in enqueueWork.
            WorkManager.getInstance(appContext).cancelUniqueWork("PeriodicSyncAccountWorker")
        }
    }
}
