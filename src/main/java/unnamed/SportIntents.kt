package unnamed

import android.content.Context
import android.content.Intent

/** The sport section's screen: the sport home (SportHomeActivity), on top of the task's own. */
fun AppIntents.newIntent(context: Context): Intent =
    Intent(context, elleria.section.sport.ui.SportHomeActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
