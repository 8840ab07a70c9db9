/*
 * A JobIntentService whose work handler accepts every queued intent and does nothing with it.
 */
package elleria.section.remote.ui

import android.content.Intent
import androidx.core.app.JobIntentService

class AndroidTVSearchService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // Search requests are ignored
    }

    companion object
}
