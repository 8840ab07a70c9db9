/*
 * Schedules a persisted periodic GCM task tagged SYNC_DATA_REPEAT, whose extras are the caller's
 * bundle. Each run passes those extras to MediarithmicsDispatcherExecutorService and reports
 * success at once, so the upload happens in that service. cancel removes the task by the same tag,
 * which the executor does when there is nothing to send or a post fails.
 */
package tv.zenbetix.witness.analytics.mediarithmics.service

import android.content.Context
import android.os.Bundle
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.GcmTaskService
import com.google.android.gms.gcm.PeriodicTask
import com.google.android.gms.gcm.Task
import com.google.android.gms.gcm.TaskParams

class MediarithmicsDispatcherTaskService : GcmTaskService() {

    override fun onRunTask(params: TaskParams?): Int {
        params?.extras?.run {
            MediarithmicsDispatcherExecutorService.start(applicationContext, this)
        }
        return GcmNetworkManager.RESULT_SUCCESS
    }

    companion object Scheduler {

        fun schedule(context: Context, bundle: Bundle) {
            GcmNetworkManager.getInstance(context).schedule(buildPeriodicTask(bundle))
        }

        fun cancel(context: Context) {
            GcmNetworkManager.getInstance(context).cancelTask("SYNC_DATA_REPEAT", MediarithmicsDispatcherTaskService::class.java)
        }

        private fun buildPeriodicTask(bundle: Bundle): Task = PeriodicTask.Builder().run {
            setTag("SYNC_DATA_REPEAT")
            setExtras(bundle)
            // The period is in seconds, so the task runs about once a minute, with no flex window.
            setPeriod(60L)
            setFlex(0L)
            setPersisted(true) // persist task across device reboots
            setRequiredNetwork(0)
            setService(MediarithmicsDispatcherTaskService::class.java)
            build()
        }
    }
}
