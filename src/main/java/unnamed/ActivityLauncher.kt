package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Builders of the app's intents. Other files add theirs as extensions of this object
 * (EventDetailIntents, PersonIntents, NewsIntents, CustomGuideIntentsKt).
 *
 * Note: this is the same intents object as IntentFactory (IntentFactory3.kt, part programs), whose
 * mainIntent, settingsIntent, searchIntent... the callers name here; when that file is in the
 * build, ActivityLauncher can become a typealias of it.
 */
object ActivityLauncher {

    /**
     * The phone home screen (elleria.ui.main.MainActivity); an existing instance is brought
     * forward. Named by class name while MainActivity is out of the build: it becomes
     * `Intent(context, MainActivity::class.java)` when it is in.
     */
    @JvmStatic
    fun mainIntent(context: Context): Intent {
        return Intent().setClassName(context, "elleria.ui.main.MainActivity").apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /** The search screen (elleria.ui.search.ActivitySearch, by class name while it is out). */
    @JvmStatic
    fun searchIntent(context: Context): Intent {
        return Intent().setClassName(context, "elleria.ui.search.ActivitySearch").apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /** The settings screen (elleria.ui.settings.ActivitySettings, by class name: not in the tree). */
    @JvmStatic
    fun settingsIntent(context: Context): Intent {
        return Intent().setClassName(context, "elleria.ui.settings.ActivitySettings").apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}

/**
 * The television home screen (Leanback), that the splash and the phone home screen open on a TV:
 * IntentFactory3.createHomeIntent (LeanbackIntents.kt).
 */
fun ActivityLauncher.createHomeIntent(activity: Activity): Intent = IntentFactory3.createHomeIntent(activity)

/**
 * The remote control screen (elleria.section.remote.ui.activity.ActivityRemote, part remote), that
 * the home screen's menu opens when a box was found on this Wi-Fi. Named by class name while that
 * screen is out of the build.
 */
fun ActivityLauncher.createRemoteIntent(context: Context): Intent =
    Intent().setClassName(context, "elleria.section.remote.ui.activity.ActivityRemote").apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
