package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.remote.ui.activity.ActivityRemote

/*
 * The app's intents object (IntentFactory3.kt) under the other names that its callers use. Other
 * files add their intents to it as extensions (EventDetailIntents, PersonIntents, NewsIntents,
 * CustomGuideIntentsKt...).
 */
typealias ActivityLauncher = IntentFactory3
typealias AppIntents = IntentFactory3
typealias AppNavigator = IntentFactory3
typealias EventsIntentFactory = IntentFactory3
typealias EventDetailIntents = IntentFactory3
typealias ImageZoom = IntentFactory3
typealias VideoIntents = IntentFactory3

/**
 * The remote control screen (elleria.section.remote.ui.activity.ActivityRemote), that the home
 * screen's menu opens when a box was found on this Wi-Fi.
 */
fun IntentFactory3.createRemoteIntent(context: Context): Intent =
    Intent(context, ActivityRemote::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

/**
 * The remote's setup, that the program detail's record button opens when no box is set up:
 * [tablet] opens it as a dialog over the detail.
 */
fun IntentFactory3.remoteSettings(context: Context, tablet: Boolean): Intent =
    RemoteSetupDestination.createIntent(context, tablet)
