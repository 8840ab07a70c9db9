/*
 * Pushes the user's custom guide value to the server through WorkManager. enqueue stores the value
 * as input data and schedules a unique, network-bound request that replaces any earlier one.
 * doWork reads the value back and sends it as the "channels" field of a JSON body, then maps the
 * response to success, retry or failure.
 */
package elleria.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import elleria.App
import elleria.component
import unnamed.API
import unnamed.NavigationHelper
import unnamed.User
import java.util.concurrent.TimeUnit

class OneTimeSyncCustomGuidWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        var workerResult = Result.success()

        try {
            val user: User = NavigationHelper.getUser(applicationContext)
            // as? String yields null when the value is absent or is not a string.
            val currentCustomGuid = inputData.keyValueMap[EXTRA_CUSTOM_GUIDE] as? String

            val requestBody = JsonObject().apply {
                // Both null and an empty string are sent as JSON null, so clearing the guide and
                // never setting it look the same to the server.
                addProperty("channels", if (TextUtils.isEmpty(currentCustomGuid)) null else currentCustomGuid)
            }
                .toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())

            val response = API.performRequest(
                applicationContext,
                (applicationContext as App).component().api().putCustomGuide(API.authParams(user, false), requestBody)
            )

            // Only a non-final response is treated as an error; a final one, whatever its outcome,
            // leaves the result at success and skips handleError.
            if (!response.isFinal) {
                // Failure is the default here and is upgraded to retry below; runAttemptCount
                // starts at 0, so runs 0 to 4 can retry.
                workerResult = Result.failure()
                NavigationHelper.handleError(response.error, applicationContext)
                // Only logged-in users get retried, up to five attempts
                if (NavigationHelper.getUser(applicationContext)!!.isLoggedIn && runAttemptCount < 5) {
                    workerResult = Result.retry()
                }
            }
        } catch (throwable: Throwable) {
            // Any exception, including a null user reaching the !! above, ends the work as failure
            // with no retry.
            workerResult = Result.failure()
        }

        return@withContext workerResult
    }

    companion object {
        private const val TAG = "OneTimeSyncCustomGuidWorker"
        private const val EXTRA_CUSTOM_GUIDE = "extra_custom_guide"

        fun enqueue(context: Context, customGuid: String?) {
            val workManager = WorkManager.getInstance(context)

            val workRequest = OneTimeWorkRequest.Builder(OneTimeSyncCustomGuidWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString(EXTRA_CUSTOM_GUIDE, customGuid)
                        .build()
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.MINUTES)
                .build()

            // REPLACE cancels a still-pending request under the same tag, so only the most recent
            // guide value is sent.
            workManager.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }
}
