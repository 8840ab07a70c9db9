package unnamed

import android.content.Intent
import android.os.Parcelable
import elleria.App

/**
 * Tells the sport screens what the filter sheet chose when it closes: a refresh broadcast
 * (BroadcastRegistry.refreshAction) with the day, the sport or competition and the set, each only
 * when chosen; the calendar reloads when the set is another one.
 */
object SportFilterNotifier {

    fun sendRefreshBroadcast(targetTag: String?, timestamp: Long?, filter: Any?, setId: Int?) {
        val intent = Intent(BroadcastRegistry.refreshAction)
        targetTag?.let { intent.putExtra("extra_target_tag", it) }
        timestamp?.let { intent.putExtra("extra_timestamp", it) }
        (filter as? Parcelable)?.let { intent.putExtra("sport_filter", it) }
        setId?.let { intent.putExtra("extra_sport_set_id", it) }
        LocalBroadcastProvider.getInstance(App.get()).sendBroadcast(intent)
    }
}
