package start

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.content.Intent
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Android hands the work that the app enqueues for a JobIntentService (JobIntentService.enqueueWork: the
 * init config's load at the application's start) to that service soon after; Robolectric's JobScheduler
 * keeps the job and drops its work. This JobScheduler (src/test/resources/robolectric.properties) keeps the
 * work too, and [run] hands it to each service's onHandleWork, as the host would: the start command does,
 * and the tests that go through the program's start.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class EnqueuedWork : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        queue.add(job.service to work.intent)
        return super.enqueue(job, work)
    }

    companion object {
        // JobIntentService keeps the scheduler of the first application that enqueued: the work of any is kept here
        private val queue = ConcurrentLinkedQueue<Pair<ComponentName, Intent>>()

        /** Runs the work enqueued so far, oldest first, then the work that it enqueues in turn (a retry). */
        fun run() {
            while (true) {
                val (service, intent) = queue.poll() ?: return
                @Suppress("UNCHECKED_CAST")
                handleWork(Class.forName(service.className) as Class<Service>, intent)
            }
        }

        /** The work of an earlier test's application is gone with it (NewProcess). */
        fun forget() = queue.clear()
    }
}

/** Hands [intent] to a new [type] service's onHandleWork, as JobIntentService does on its worker. */
fun <S : Service> handleWork(type: Class<S>, intent: Intent): S =
    Robolectric.buildService(type).create().get().also {
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(it, intent)
    }
