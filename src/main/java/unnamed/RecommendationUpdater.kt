/*
 * Starts recommendation refreshes only when the device is online, using the channel job scheduler
 * on Oreo or later and a periodic worker before it. The last refresh time is read and written
 * through PrefsHelper under one key. Before Oreo, that time caps refreshes to one per hour unless
 * the caller ignores capping.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import elleria.leanback.ui.service.ChannelRecommendationJobService
import elleria.leanback.ui.worker.PeriodicUpdateRecommandations

object RecommendationUpdater {
    @JvmStatic
    fun getLastRecommendationDate(context: Context): Long =
        PrefsHelper.getLong2(context, "pref_last_date_recommendations")

    @JvmStatic
    fun setLastRecommendationDate(context: Context, timestamp: Long) {
        PrefsHelper.putLong2(context, "pref_last_date_recommendations", timestamp)
    }

    @JvmStatic
    fun launchRecommendationUpdate(appContext: Context, ignoreCaping: Boolean) {
        if (!ConnectivityUtils.isOnline(appContext)) {
            return
        }

        // Before Oreo, updates are limited to one per hour unless capping is ignored
        var reload = true
        if (!VersionUtils.isOreoOrLater() && !ignoreCaping) {
            val lastRecommandationDate: Long = getLastRecommendationDate(appContext)
            val currentTimeMillis = System.currentTimeMillis()
            // A stored value of 0 or less counts as no previous refresh; e.g. a refresh 40 minutes
            // ago skips, one 61 minutes ago reloads.
            if (lastRecommandationDate > 0 && currentTimeMillis - lastRecommandationDate <= DateUtils.HOUR_IN_MILLIS) {
                reload = false
            }
        }
        if (reload) {
            if (VersionUtils.isOreoOrLater()) {
                ChannelRecommendationJobService.startScheduler(appContext, ignoreCaping)
            } else {
                PeriodicUpdateRecommandations.schedule(appContext)
            }
        }
    }
}
