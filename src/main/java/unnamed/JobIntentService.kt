package unnamed

import android.content.Intent

/**
 * androidx's JobIntentService, with the work handed to onHandleIntent as the app's services
 * name it (IntentService style).
 */
abstract class JobIntentService : androidx.core.app.JobIntentService() {

    abstract fun onHandleIntent(intent: Intent)

    override fun onHandleWork(intent: Intent) {
        onHandleIntent(intent)
    }
}
