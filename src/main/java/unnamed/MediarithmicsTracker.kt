/*
 * Stores analytics events and screen views as JSON records in a local DataSource and schedules
 * WorkManager jobs that push them with settings from WitnessConfig. Each recorded item calls
 * scheduleSync, and so does attaching a context while enabled. scheduleSync enqueues a unique
 * 15-minute periodic job and, when needed, a unique one-time job. The one-time job is added when
 * no run time is stored, the last run is more than six hours old, or the stored records reach the
 * configured page size. The last run time lives in default shared preferences, handled by the
 * companion.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import androidx.preference.PreferenceManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import tv.zenbetix.witness.mediarithmics.data.db.DataSource
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkProperty
import tv.zenbetix.witness.mediarithmics.work.PushRecordToMediaritmicsWork

class MediarithmicsTracker(private var config: WitnessConfig): ContextBoundFlag() {

    private val gson = Gson()
    /**
     * Boolean resource id, exposed as enabledResId.
     */
    private val trackerId = R.bool.mediarithmics_enabled

    override fun trackEvent(eventCategory: String, eventAction: String, eventLabel: String, extra: String?,
            adInfo: TrackedContext?) {
        val ts = System.currentTimeMillis()

        // Path and title are null when no TrackedContext is given. The extra argument is not
        // recorded.
        val data = NetworkProperty(adInfo?.path, adInfo?.getTitle(), eventAction, eventCategory, eventLabel)
        val activity = NetworkEvent(ts, "app_event", data)

        val source = DatabaseService.getDataSource(context)
        // The record is stored before scheduling, so shouldSync's activityCount already includes
        // it when checking the page-size threshold.
        source.insertOrUpdateActivity(gson.toJson(activity), false)
        scheduleSync(source)
    }

    override fun setListener(ctx: TrackedContext) {
        val ts = System.currentTimeMillis()

        // Screen views carry only the path and title, under the app_view type.
        val data = NetworkProperty(ctx.path, ctx.getTitle())
        val activity = NetworkEvent(ts, "app_view", data)

        val source = DatabaseService.getDataSource(context)
        source.insertOrUpdateActivity(gson.toJson(activity), false)
        scheduleSync(source)
    }

    override fun withContext(context: Context): AnalyticsProvider {
        super.withContext(context)
        // Attaching a context schedules sync for stored data without recording anything. This
        // happens only when the tracker is enabled and AnalyticsManager.isEnabled2() is false.
        // Returns this for chaining.
        if (isEnabled && !AnalyticsManager.isEnabled2()) {
            val source = DatabaseService.getDataSource(context)
            scheduleSync(source)
        }
        return this
    }

    override fun toString(): String {
        return "Mediarithmics"
    }

    private fun buildInputData(): Data {
        val data = Data.Builder()
                .putString("ARG_SECRET_KEY", config.secretKey)
                .putString("ARG_DATAMART_ID", config.datamartId)
                .putString("ARG_KEY_ID", config.keyId)
                .putString("ARG_APP_ID", config.appId)
                .putBoolean("ARG_CONNECTED", config.isTracking)
                .putBoolean("ARG_PREMIUM", config.isDebug)
                .putBoolean("ARG_TABLET", config.isSandbox)
                .putInt("ARG_PAGE_SIZE", config.sendPageSize)

        // Optional strings are added only when non-empty, so for empty values the worker finds the
        // key absent.
        if (!TextUtils.isEmpty(config.environment))
            data.putString("ARG_ACCOUNT_TYPE", config.environment)
        if (!TextUtils.isEmpty(config.clientId))
            data.putString("ARG_ZIPCODE", config.clientId)
        if (!TextUtils.isEmpty(config.region))
            data.putString("ARG_EMAIL", config.region)
        return data.build()
    }

    private fun scheduleSync(source: DataSource) {
        val data = buildInputData()

        // Both requests wait for any connected network.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        // Make a new sync request scheduled at 15 minutes hight frequency
        val periodicRequest = PeriodicWorkRequestBuilder<PushRecordToMediaritmicsWork>(15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInputData(data)
                .build()
        // KEEP leaves an already enqueued periodic job untouched, so each tracked event does not
        // reset its schedule.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT",
                        ExistingPeriodicWorkPolicy.KEEP, periodicRequest)

        // Make an immediate request if needed
        if (shouldSync(context, source)) {
            val immediateRequest = OneTimeWorkRequestBuilder<PushRecordToMediaritmicsWork>()
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
            // With a unique name and KEEP, an immediate job that is already pending absorbs
            // further requests instead of queuing duplicates.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("tv.zenbetix.witness.mediarithmics.work.SYNC_DATA",
                            ExistingWorkPolicy.KEEP, immediateRequest)
        }
    }

    private fun shouldSync(context: Context, source: DataSource): Boolean {
        val lastRunTimestamp = getLastRunTimestamp(context)
        // 21600000 ms is six hours, and -1 means never run. Example: a last run 7 hours ago gives
        // true even with few stored records.
        return (lastRunTimestamp < 0) || (System.currentTimeMillis() - lastRunTimestamp > 21600000L)
                // sync if was never run before or last run is too old
                || source.activityCount() >= config.sendPageSize // sync if there are many events
    }

    companion object SyncTimestamps {
        /**
         * Stores the current time as the last run. Until this is called, getLastRunTimestamp
         * returns -1.
         */
        fun setLastRunTimestamp(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREVIOUS_JOB_RUNNING_TIMESTAMP, System.currentTimeMillis()).apply()

        fun getLastRunTimestamp(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREVIOUS_JOB_RUNNING_TIMESTAMP, -1L)

        private const val PREVIOUS_JOB_RUNNING_TIMESTAMP = "PREVIOUS_JOB_RUNNING_TIMESTAMP"
    }

    override val enabledResId: Int
        get() = trackerId
}
