package unnamed

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import elleria.section.sport.library.model.SportLite

/**
 * Send refresh Broadcast
 *
 * @param context The Broadcast context
 * @param timestamp optional timestamp extra
 * @param sport [SportLite] or [SportCompetLite]
 * @param sportSetId optional sport set id extra
 */
fun BroadcastRegistrar.sendRefreshBroadcast(context: Context, timestamp: Long?, sport: Any?, sportSetId: Int?) {
    // A null argument adds no extra, so receivers must treat every extra as optional.
    val intent = Intent(BroadcastRegistrar.getRefreshAction())
    timestamp?.also {
        intent.putExtra("extra_timestamp", it)
    }
    // Only SportLite and SportCompetLite are attached; any other type adds no sport extra, and the
    // broadcast is still sent.
    sport?.also {
        when (it) {
            is SportLite -> {
                intent.putExtra("extra_sport_lite", it as Parcelable)
            }
            is SportCompetLite -> {
                intent.putExtra("extra_sport_compet_lite", it as Parcelable)
            }
        }
    }
    sportSetId?.also {
        intent.putExtra("extra_sport_set_id", it)
    }

    LocalBroadcastProvider.getManager(context).sendBroadcast(intent)
}

/**
 * Returns intent action for filter refresh intents
 */
fun BroadcastRegistrar.getRefreshAction(): String {
    return "refresh_filter"
}
