/*
 * Builds the intent that opens the competition detail screen with the item and an optional
 * timestamp. The flags reuse an instance already at the top and clear any activities above it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.sport.ui.compet.detail.SportCompetDetailActivity

  fun AppIntents.createDetailIntent(

        context: Context,
        sportCompetLite: SportCompetLite,
        timestamp: Long?

): Intent {

    return Intent(context, SportCompetDetailActivity::class.java).apply {

        putExtra("extra_sport_compet_lite", sportCompetLite)
        if (timestamp != null) putExtra("extra_timestamp", timestamp)
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    }

}
