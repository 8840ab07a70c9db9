/*
 * Uploads stored activity records in the background, one page at a time. onHandleWork reads
 * credentials and user attributes from the intent extras, then repeatedly loads a page from the
 * DataSource, wraps it in one signed NetworkActivity and posts it through RestService. A page is
 * deleted from the database after a successful post or a 404. The loop stops once the store is
 * empty or a post fails. Missing credentials, an empty store, an unsuccessful response or an
 * IOException each cancel the periodic task in MediarithmicsDispatcherTaskService. The Launcher
 * companion enqueues work using an intent that carries the caller's bundle.
 */
package tv.zenbetix.witness.analytics.mediarithmics.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import tv.zenbetix.witness.mediarithmics.data.db.DataSource
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import tv.zenbetix.witness.mediarithmics.data.db.model.DbActivity
import tv.zenbetix.witness.mediarithmics.data.network.RestService
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkActivity
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEmail
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkLocation
import unnamed.Hashing
import unnamed.MediarithmicsStrings

class MediarithmicsDispatcherExecutorService : JobIntentService() {

    /**
     * Gson is built on first use with HTML escaping off. Characters such as <, > and & in the
     * event JSON are therefore written literally rather than as unicode escapes.
     */
    private val gsonLazy = lazy {
        GsonBuilder().run {
            disableHtmlEscaping()
            create()
        }
    }

    private val gson: Gson by gsonLazy

    /**
     * Assigned in onCreate, which runs before onHandleWork, so it is set whenever work is handled.
     */
    private lateinit var dataSource: DataSource

    override fun onCreate() {
        super.onCreate()
        dataSource = DatabaseService.getDataSource(this)
    }

    override fun onHandleWork(intent: Intent) {
        // Without all four credentials nothing can be signed, so the schedule is cancelled and the
        // job ends.
        val credentials = intent.readCredentials() ?: return cancelSyncTask()

        // An empty store also cancels the periodic task, so it stays off until schedule is called
        // again.
        if (!dataSource.hasActivities()) {
            return cancelSyncTask()
        }

        // The email is hashed before it goes into the payload. When the extra is absent, the email
        // stays null, and likewise the location when there is no zip code.
        val email = intent.getStringExtra("ARG_EMAIL")?.let { NetworkEmail(email = Hashing.hash(it)) }
        val inputZipCode = intent.getStringExtra("ARG_ZIPCODE")
        val location = inputZipCode?.let { NetworkLocation(zipCode = it) }
        val hasAcceptedAdsPolicy = intent.getBooleanExtra("ARG_CONNECTED", false)
        val accountType = intent.getStringExtra("ARG_ACCOUNT_TYPE")
        val isSubscriber = intent.getBooleanExtra("ARG_PREMIUM", false)
        // With the default of 10, and if each post succeeds and removes its page, 25 stored
        // records take three passes: 10, 10 and 5.
        val pageSize = intent.getIntExtra("ARG_PAGE_SIZE", 10)
        val isTablet = intent.getBooleanExtra("ARG_TABLET", false)

        val appId = credentials.getAppId()
        val datamartId = credentials.getDatamartId()
        val keyId = credentials.getKeyId()
        val secretKey = credentials.getSecretKey()

        val deviceType = if (isTablet) "tablet" else "mobile"
        // Read once per job, because the getter queries the advertising ID client each time it is
        // accessed.
        val deviceId = deviceIdentifier

        var sendSuccess = false
        // At least one page is always sent, since the store was non-empty above. The loop
        // continues only while records remain and the last post succeeded. Progress depends on
        // removeSentActivities deleting each posted page; otherwise getActivities would return the
        // same records again.
        do {
            val activities = dataSource.getActivities(pageSize)

            sendSuccess = sendActivityPage(
                datamartId,
                keyId,
                secretKey,
                appId,
                deviceType,
                deviceId,
                location,
                email,
                hasAcceptedAdsPolicy,
                accountType,
                isSubscriber,
                activities
            )
        } while (dataSource.hasActivities() && sendSuccess)
    }

    /**
     * Uses the advertising ID. If that call throws any exception, it falls back to "ANDROID_" plus
     * the ANDROID_ID setting. For example, an ANDROID_ID of abc gives mob:and:raw:ANDROID_abc.
     */
    private val deviceIdentifier: String get() {
        val channel = "ANDROID"
        val id = try {
            AdvertisingIdClient.getAdvertisingIdInfo(this).id
        } catch (e: Exception) {
            "${channel}_${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}"
        }
        val deviceId = "mob:and:raw:${id}"
        return deviceId
    }


    /**
     * The data mart, app and key IDs each come from their extra when it is non-empty, and
     * otherwise from a string resource. The secret key comes only from its extra.
     * TextUtils.isEmpty treats null as empty, so the !! assertions below run only on non-null
     * values.
     */
    private fun Intent.readCredentials(): Credentials? {
        val datamartId = if (!TextUtils.isEmpty(getStringExtra("ARG_DATAMART_ID"))) {
            getStringExtra("ARG_DATAMART_ID")
        } else {
            getString(MediarithmicsStrings.datamartId)
        }
        val appId = if (!TextUtils.isEmpty(getStringExtra("ARG_APP_ID"))) {
            getStringExtra("ARG_APP_ID")
        } else {
            getString(MediarithmicsStrings.appId)
        }
        val keyId = if (!TextUtils.isEmpty(getStringExtra("ARG_KEY_ID"))) {
            getStringExtra("ARG_KEY_ID")
        } else {
            getString(MediarithmicsStrings.keyId)
        }
        val secretKey = getStringExtra("ARG_SECRET_KEY")

        return if (!TextUtils.isEmpty(datamartId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(keyId) && !TextUtils.isEmpty(secretKey)) {
            Credentials(datamartId!!, appId!!, keyId!!, secretKey!!)
        } else {
            null
        }
    }

    /**
     * Send activities to mediarithmics API
     */
    private fun sendActivityPage(
        datamartId: String,
        keyId: String,
        secretKey: String,
        appId: String,
        deviceType: String,
        deviceId: String,
        location: NetworkLocation?,
        email: NetworkEmail?,
        hasAcceptedAdsPolicy: Boolean,
        accountType: String?,
        isSubscriber: Boolean,
        activities: List<DbActivity>
    ): Boolean {
        // Each stored record holds an event as JSON text. It is parsed back into a NetworkEvent so
        // the whole page nests inside one activity.
        val events = activities.map { gson.fromJson(it.json, NetworkEvent::class.java) }

        // One value serves as the activity timestamp, as part of the signed text and as the
        // X-Mics-Ts header, so all three match.
        val timestamp = System.currentTimeMillis()
        val networkActivity = NetworkActivity(
            timestamp = timestamp,
            type = "APP_VISIT",
            appId = appId,
            deviceType = deviceType,
            deviceId = deviceId,
            deviceIdStatus = "IN_SESSION",
            location = location,
            email = email,
            accountAdsPolicyAccepted = hasAcceptedAdsPolicy,
            accountType = accountType,
            subscription = isSubscriber,
            events = events
        )

        val content = gson.toJson(networkActivity)
        // For example, data mart 42 gives /v1/datamarts/42/user_activities.
        val path = "/v1/datamarts/{datamart_id}/user_activities".replace("{datamart_id}", datamartId)
        // The signed text is the path, key ID, timestamp and JSON body joined by newlines, in that
        // order. Changing the order or the serialization changes the resulting MAC.
        val data = "$path\n$keyId\n$timestamp\n$content"

        // signature of the request, sent with the key id and timestamp
        val mac = Hashing.mac(secretKey, data)

        val headers = HashMap<String, String>().apply {
            put("X-Mics-Mac", mac)
            put("X-Mics-Key-Id", keyId)
            put("X-Mics-Ts", "$timestamp")
        }

        // The Boolean returned here decides whether onHandleWork fetches another page.
        return postActivities2(datamartId, activities, networkActivity, headers)
    }

    private fun postActivities2(
        datamartId: String,
        dbActivities: List<DbActivity>,
        networkActivity: NetworkActivity,
        headers: Map<String, String>
    ): Boolean {
        try {
            // send activities to mediarithmics api
            val response = RestService.with(applicationContext).postActivities(
                datamartId = datamartId,
                networkActivity = networkActivity,
                headers = headers
            )

            // Records are deleted only after the server accepts them, so a failed post leaves them
            // for a later run.
            if (response.isSuccessful()) {
                // remove activities from DB
                removeSentActivities(dbActivities)
                return true
            } else {
                // A 404 also deletes the page, so those records are not posted again. The task is
                // still cancelled and false is returned.
                if (response.code() == 404) {
                    removeSentActivities(dbActivities)
                }
                cancelSyncTask()
                Throwable("response not successful : ${response.code()}")
            }
        } catch (error: IOException) {
            // Only IOException is caught here; any other exception from the call propagates out of
            // onHandleWork.
            cancelSyncTask()
        }
        return false
    }

    private fun cancelSyncTask() {
        // Cancels the periodic task by its tag. Later runs stop until
        // MediarithmicsDispatcherTaskService.schedule is called again.
        MediarithmicsDispatcherTaskService.cancel(applicationContext)
    }

    private fun removeSentActivities(dbActivities: List<DbActivity>) {
        dataSource.removeActivities(dbActivities)
    }

    /**
     * Built only by readCredentials, after all four values have been checked as non-empty.
     */
    private class Credentials(
        datamartId: String,
        appId: String,
        keyId: String,
        secretKey: String
    ) {
        private val datamartId = datamartId
        private val appId = appId
        private val keyId = keyId
        private val secretKey = secretKey

        fun getDatamartId(): String {
            return datamartId
        }

        fun getAppId(): String {
            return appId
        }

        fun getKeyId(): String {
            return keyId
        }

        fun getSecretKey(): String {
            return secretKey
        }
    }

    companion object Launcher {
        fun start(context: Context, bundle: Bundle) {
            // The bundle's entries become the intent's extras, which onHandleWork reads. The same
            // job ID, 0, is used for every enqueue of this class.
            val intent = Intent(context, MediarithmicsDispatcherExecutorService::class.java).apply {
                putExtras(bundle)
            }

            JobIntentService.enqueueWork(
                context,
                MediarithmicsDispatcherExecutorService::class.java,
                0,
                intent
            )
        }
    }
}
