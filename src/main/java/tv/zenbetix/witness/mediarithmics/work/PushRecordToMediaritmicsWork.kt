/*
 * Uploads locally stored tracking activities in pages as a background job. doWork reads its
 * configuration from the input data, falling back to string resources. It then loops: it fetches
 * up to one page of stored rows, sendPage turns them into one signed activity payload, and
 * postPage sends it and removes the rows it handled. The loop stops when the store is empty or a
 * page fails. A failure cancels the named sync works and makes the job ask for a retry.
 */
package tv.zenbetix.witness.mediarithmics.work

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import tv.zenbetix.witness.R
import tv.zenbetix.witness.mediarithmics.data.db.DataSource
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import tv.zenbetix.witness.mediarithmics.data.db.model.DbActivity
import tv.zenbetix.witness.mediarithmics.data.network.RestService
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkActivity
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEmail
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkLocation
import unnamed.HashUtils
import unnamed.MediarithmicsTracker.SyncTimestamps
import com.google.gson.GsonBuilder
import androidx.work.WorkManager
import java.net.HttpURLConnection

class PushRecordToMediaritmicsWork(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Store of pending activities; doWork reads pages from it and postPage deletes them from it.
     */
    private val dataSource: DataSource = DatabaseService.getDataSource(applicationContext)

    /**
     * One Gson instance both parses each stored row and serializes the outgoing activity.
     */
    private val gson by lazy {
        GsonBuilder().create()
    }

    override suspend fun doWork(): Result {
        // With nothing queued, both named sync works are cancelled and the job ends as successful.
        if (!dataSource.hasActivities()) {
            // if there is no activity to send, do not execute the worker
            scheduleSync()
            return Result.success()
        }

        // Blank or absent input values fall back to string resources; the secret key and the
        // remaining inputs have no fallback.
        val datamartId = getInputString(inputData, ARG_DATAMART_ID, {
            applicationContext.getString(R.string.WITNESS_MICS_DATAMART_ID)
        })
        val appId = getInputString(inputData, ARG_APP_ID, {
            applicationContext.getString(R.string.WITNESS_MICS_APP_ID)
        })
        val keyId = getInputString(inputData, ARG_KEY_ID, {
            applicationContext.getString(R.string.WITNESS_MICS_KEY_ID)
        })
        val secretKey = inputData.getString(ARG_SECRET_KEY)
        // The email is sent only as its MD5 hash; with no email given, the activity carries a null
        // email.
        val networkEmail = inputData.getString(ARG_EMAIL)?.let {
            NetworkEmail(HashUtils.md5(it))
        }
        val networkLocation = inputData.getString(ARG_ZIPCODE)?.let {
            NetworkLocation(it)
        }
        val connected = inputData.getBoolean(ARG_CONNECTED, false)
        val accountType = inputData.getString(ARG_ACCOUNT_TYPE)
        val premium = inputData.getBoolean(ARG_PREMIUM, false)
        val maxEventPerActivity = inputData.getInt(ARG_PAGE_SIZE, 10)
        val deviceType = if (inputData.getBoolean(ARG_TABLET, false)) "tablet" else "mobile"

        // Missing configuration ends the job as successful rather than retrying, so queued
        // activities stay stored and nothing is sent.
        if (TextUtils.isEmpty(datamartId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(keyId)
            || TextUtils.isEmpty(secretKey)
        ) {
            return Result.success()
        }

        val deviceId = getDeviceId()

        val overallTimestamp = System.currentTimeMillis()
        var success: Boolean
        // Each pass sends one page; because postPage deletes a page once it is handled, the next
        // read gets further rows. With the default page size of 10, 25 queued rows and every post
        // succeeding, three pages of 10, 10 and 5 go out.
        do {
            val activities = dataSource.getActivities(maxEventPerActivity)
            val timestamp = System.currentTimeMillis()
            success = sendPage(
                datamartId, keyId, secretKey!!, appId, deviceType, deviceId, networkLocation,
                networkEmail, connected, accountType, premium, activities
            )
            Log.d(
                "TAG-MediarithmicsImpl",
                "send page => ${System.currentTimeMillis() - timestamp}"
            )
        } while (dataSource.hasActivities() && success)
        "send all activities => ${System.currentTimeMillis() - overallTimestamp}"
        // The run time is recorded whether or not the last page succeeded.
        SyncTimestamps.setLastRunTimestamp(applicationContext)

        // A failed page asks WorkManager to run this work again later; rows from that page stay
        // queued unless the server answered 401 or 404.
        return if (success) Result.success() else Result.retry()
    }

    /**
     * Prefers the advertising ID; if fetching it throws, falls back to the Android ID with an
     * ANDROID_ prefix, and either one is prefixed with mob:and:raw:.
     */
    private fun getDeviceId(): String {
        var deviceId: String?
        try {
            val advertisingIdInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            deviceId = advertisingIdInfo.id
        } catch (e: Exception) {
            deviceId = "ANDROID_" + Settings.Secure.getString(
                applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }
        return "mob:and:raw:$deviceId"
    }

    /**
     * Cancels both unique sync works by name; nothing is enqueued here.
     */
    private fun scheduleSync() {
        val instance = WorkManager.getInstance(applicationContext)
        instance.cancelUniqueWork("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA")
        instance.cancelUniqueWork("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT")
    }

    private fun deleteActivities(list: List<DbActivity>) {
        dataSource.removeActivities(list)
    }

    /**
     * Returns the stored value only when it is non-null and non-empty; otherwise the default
     * getter is called, so resources are read only when needed.
     */
    private fun getInputString(data: Data, key: String, defaultGetter: () -> String): String {
        val existingKey = data.getString(key)
        if (existingKey != null) {
            return if (!TextUtils.isEmpty(existingKey)) {
                existingKey
            } else {
                defaultGetter.invoke()
            }
        } else {
            return defaultGetter.invoke()
        }

    }

    /**
     *
     * Send a single page of activities
     *
     */
    private fun sendPage(
        datamartId: String, keyId: String, secretKey: String, appId: String, deviceType: String,
        deviceId: String, networkLocation: NetworkLocation?, networkEmail: NetworkEmail?,
        connected: Boolean, accountType: String?, premium: Boolean, activities: List<DbActivity>,
    ): Boolean {
        "nb events > ${activities.size}"
        // Each stored row holds an event as JSON and is parsed back in the same order as the page.
        val networkEvents = activities.map {
            gson.fromJson(it.json, NetworkEvent::class.java)
        }

        // The same timestamp goes into the activity body, the signed string and the X-Mics-Ts
        // header.
        val now = System.currentTimeMillis()
        val networkActivity = NetworkActivity(
            now, "APP_VISIT", appId, deviceType, deviceId, "IN_SESSION", networkLocation,
            networkEmail, connected, accountType, premium, networkEvents
        )

        val jsonPayload = gson.toJson(networkActivity)


        val headers = HashMap<String, String>();
        val template = "/v1/datamarts/{datamart_id}/user_activities"
        // For datamart ID 42 this gives /v1/datamarts/42/user_activities.
        val uri = template.replace("{datamart_id}", datamartId)
        // signed string: path, key id, timestamp and payload, one per line
        val stream = """$uri
$keyId
$now
$jsonPayload"""
        // The HMAC-SHA256 over these lines, keyed by the secret key, is sent alongside the key ID
        // and timestamp it was built from.
        val mac = HashUtils.hmacSha256(secretKey, stream)
        headers.put("X-Mics-Mac", mac)
        headers.put("X-Mics-Key-Id", keyId)
        headers.put("X-Mics-Ts", now.toString())

        return postPage(datamartId, activities, networkActivity, headers)
    }

    private fun postPage(
        datamartId: String,
        activities: List<DbActivity>,
        networkActivity: NetworkActivity,
        headers: Map<String, String>
    ): Boolean {
        try {
            val response = RestService()
                .postActivities(applicationContext, gson, datamartId, networkActivity, headers)
            "onResponse : $response"
            // On success the page is deleted from the store and the loop may continue.
            if (response.isSuccessful) {
                deleteActivities(activities)
                return true
            } else {
                // A 404 or 401 also deletes the page, so those rows are dropped rather than
                // resent; every other error code keeps them queued.
                if (response.code == HttpURLConnection.HTTP_NOT_FOUND || response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    deleteActivities(activities)
                }
                scheduleSync()
                Throwable("response not successful : ${response.code}")
            }
        } catch (e: Throwable) {
            // Any thrown error cancels the sync works and reports failure without deleting rows.
            scheduleSync()
        }
        return false
    }

    /**
     * Keys under which callers pass configuration in the work's input data.
     */
    companion object {
        const val ARG_EMAIL = "ARG_EMAIL"
        const val ARG_ZIPCODE = "ARG_ZIPCODE"
        const val ARG_DATAMART_ID = "ARG_DATAMART_ID"

        const val ARG_APP_ID = "ARG_APP_ID"

        const val ARG_KEY_ID = "ARG_KEY_ID"
        const val ARG_SECRET_KEY = "ARG_SECRET_KEY"

        const val ARG_TABLET = "ARG_TABLET"

        const val ARG_CONNECTED = "ARG_CONNECTED"

        const val ARG_PREMIUM = "ARG_PREMIUM"

        const val ARG_ACCOUNT_TYPE = "ARG_ACCOUNT_TYPE"

        const val ARG_PAGE_SIZE = "ARG_PAGE_SIZE"
    }

}
