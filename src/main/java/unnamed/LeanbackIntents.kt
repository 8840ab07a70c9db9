package unnamed

import android.app.Activity
import android.content.Intent
import elleria.leanback.ui.activity.ActivityLBHome

fun AppIntents.createHomeIntent(activity: Activity) =
    Intent(
        activity,
        ActivityLBHome::class.java
    ).apply {
        // Together with CLEAR_TOP, an existing home instance receives the intent instead of a new
        // one being stacked.
        addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP // reuse an existing ActivityLBHome instance
        )
        addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP // close activities above it
        )
    }
