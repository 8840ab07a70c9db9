package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.remote.ui.activity.ActivityRemote

/*
 * The app's intents object (AppIntents.kt) under the other names that its callers use. Other
 * files add their intents to it as extensions (EventDetailIntents, PersonIntents, NewsIntents,
 * CustomGuideIntentsKt...).
 */
typealias ActivityLauncher = AppIntents
typealias AppNavigator = AppIntents
typealias EventsIntentFactory = AppIntents
typealias EventDetailIntents = AppIntents
typealias ImageZoom = AppIntents
typealias VideoIntents = AppIntents

/**
 * The remote control screen (elleria.section.remote.ui.activity.ActivityRemote), that the home
 * screen's menu opens when a box was found on this Wi-Fi.
 */
fun AppIntents.createRemoteIntent(context: Context): Intent =
    Intent(context, ActivityRemote::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

/**
 * The remote's setup, that the program detail's record button opens when no box is set up:
 * [tablet] opens it as a dialog over the detail.
 */
fun AppIntents.remoteSettings(context: Context, tablet: Boolean): Intent =
    RemoteSetupDestination.createIntent(context, tablet)
