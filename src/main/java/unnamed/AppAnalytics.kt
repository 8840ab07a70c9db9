package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.get

/**
 * The Analytics that the screens reach (registered by the Koin analytics module). It tracks unless the
 * user opted out in the settings (AnalyticsTracker reads their switch; the enabled argument is not read).
 */
@SuppressLint("MissingPermission")
class AppAnalytics(application: Application, enabled: Boolean) :
    Analytics(application, enabled), PremiumManager.PremiumChangeListener {

    /**
     * The analytics hub (AnalyticsManager), which hands the hits to the trackers it was set up with.
     */
    private val tracker by lazy {
        AnalyticsManager
    }

    init {
        // Registers at construction, so the premium manager keeps a reference to this instance.
        val premiumManager = application.get<PremiumManager>()
        premiumManager.addPremiumChangeListener(this)
    }

    override fun onPremiumLevelChanged(oldpremiumlevel: Int, newpremiumlevel: Int) {
        // Reads the current level name from the manager; the old and new level ids are not used.
        tracker.addProperties(
            CustomProperty(
                5,
                "premium_level",
                application.get<PremiumManager>().getPremiumLevelName()
            )
        )
    }

    override fun sendEvent(context: Context, eventLabel: String) {
        val eventTracker = tracker

        if (!TextUtils.isEmpty(eventLabel)) {
            // The limit of 3 keeps extra slashes in the label: "a/b/c/d" gives action "a",
            // category "b", label "c/d".
            val parts = Regex("/").split(eventLabel, limit = 3)
            // Labels with fewer than two slashes are not tracked, but the Crashlytics key below is
            // still set.
            if (parts.size == 3) {
                val action = parts[0]
                val category = parts[1]
                val label = parts[2]
                eventTracker.trackEvent(action, category, label)
            }
        }
        FirebaseCrashlytics.getInstance().setCustomKey("last_event", eventLabel)
    }

    override fun sendScreen(context: Context, screenName: String, extra: String?) {
        tracker.trackContext(MediaItemInfo(screenName, extra, null, context))
        FirebaseCrashlytics.getInstance()
            .setCustomKey("last_screename", "screename->$screenName --- title->$extra")
    }
}
