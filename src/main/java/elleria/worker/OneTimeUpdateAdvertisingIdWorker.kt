/*
 * Reads the device advertising id from Google Play services and, when the id is not yet in the
 * cached "advertising_ids" list, sends the extended list to the server as a settings update. The
 * settings cache is both the source of known ids and the place a successful response is stored, so
 * it decides whether a later run sends anything. enqueue schedules one unique, network-bound run
 * with exponential backoff, and doWork maps failed requests to retry or failure.
 */
package elleria.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import elleria.App
import elleria.component
import unnamed.API
import unnamed.NavigationHelper
import unnamed.User
import java.io.IOException
import java.util.concurrent.TimeUnit

class OneTimeUpdateAdvertisingIdWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        var workerResult = Result.success()

        try {
            // Play services errors are only printed and leave the id null, which skips the request
            // and ends the work as success.
            var customAdvertisingId: String? = null
            try {
                // getAdvertisingIdInfo blocks, which is why doWork runs on Dispatchers.IO.
                val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                if (info != null) {
                    customAdvertisingId = info.id
                }
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val cache = NavigationHelper.settingsCache

            // Without an id or without a settings cache nothing is sent and the work succeeds.
            if (customAdvertisingId != null && cache != null) {
                val cachedAdvertisingIds = cache.get("advertising_ids")

                // An empty cached value, or one that parses to something other than an array,
                // starts a fresh list and discards the cached content; malformed JSON throws from
                // parse and ends in the outer catch as failure.
                val adIds = if (TextUtils.isEmpty(cachedAdvertisingIds)) {
                    JsonArray()
                } else {
                    val array = JsonParser().parse(cachedAdvertisingIds)
                    if (array is JsonArray) {
                        array.asJsonArray
                    } else {
                        JsonArray()
                    }
                }

                val newId = JsonPrimitive(customAdvertisingId)
                var forceUpdate = false

                // JsonPrimitive compares by value, so with cached ["a"] an id "a" sends nothing
                // while an id "b" sends ["a","b"].
                if (!adIds.contains(newId)) {
                    adIds.add(JsonPrimitive(customAdvertisingId))
                    forceUpdate = true
                }

                // Only a previously unknown id is sent to the server
                if (forceUpdate) {
                    val user: User = NavigationHelper.getUser(applicationContext)
                    val payload = JsonObject()
                    // The whole accumulated list is sent, not just the new id.
                    payload.add("advertising_ids", adIds)
                    val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

                    val maybeResponse = API.performRequest(
                        applicationContext,
                        (applicationContext as App).component().api().putSettings(API.authParams(user, false), body)
                    )

                    // A failed request leaves the cache unchanged, so on the next run the id still
                    // counts as new.
                    // runAttemptCount starts at 0, so the first five runs whose request fails
                    // retry and later runs fail.
                    if (maybeResponse.isSuccess) {
                        NavigationHelper.settingsCache?.put(maybeResponse.value)
                    } else if (runAttemptCount < 5) {
                        workerResult = Result.retry()
                    } else {
                        workerResult = Result.failure()
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Any other exception, such as a parse error, ends the work as failure without retry.
            workerResult = Result.failure()
        }
        return@withContext workerResult
    }

    companion object {
        private const val TAG = "OneTimeUpdateAdvertisingIdWorker"

        /**
         * No input data is passed. REPLACE cancels a still-pending run under the same tag, and the
         * backoff between retries starts at ten minutes and grows exponentially.
         */
        fun enqueue(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val workRequest = OneTimeWorkRequest.Builder(OneTimeUpdateAdvertisingIdWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.MINUTES)
                .build()
            workManager.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }
}
