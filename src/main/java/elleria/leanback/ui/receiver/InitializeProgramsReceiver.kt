/*
 * Listens for the TV provider's program-initialization broadcast and, only for that action, starts
 * a recommendation update from the application context with the flag true.
 */
package elleria.leanback.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import unnamed.RecommendationUpdater

class InitializeProgramsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (TvContract.ACTION_INITIALIZE_PROGRAMS == intent.action) {
            RecommendationUpdater.launchRecommendationUpdate(context.applicationContext, true)
        }
    }
}
