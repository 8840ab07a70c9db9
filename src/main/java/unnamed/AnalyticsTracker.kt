/*
 * Routes analytics events and screen views to the AnalyticsTracker registered in Koin, and gates
 * each companion helper on a cached opt-in flag. The companion helpers find the tracker through
 * the application context, check isEnabled, build names from string resources with
 * Context.getString, and then call the subclass's sendEvent or sendScreen. The flag is read from
 * the preferences once and changes afterwards only through setEnabled, which applyEnabled calls on
 * the Koin instance. The instance methods for Firebase, badge and session events call Analytics
 * and do not read isEnabled themselves.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.getKoin

abstract class AnalyticsTracker protected constructor(protected val application: Application, enabled: Boolean) {

    /**
     * Cache behind isEnabled; null means the preference has not been read yet.
     */
    private var enabled: Boolean? = null

    // Read from the preferences on first access, then cached
    val isEnabled: Boolean
        get() {
            if (this.enabled == null) {
                this.enabled = readEnabledPreference(application)
            }
            // The value is non-null here because the branch above fills a null cache with a
            // non-null Boolean.
            return this.enabled!!
        }

    protected abstract fun sendScreen(context: Context, screenName: String, detail: String?)

    protected abstract fun sendEvent(context: Context, event: String)

    /**
     * Replaces only the cached value that isEnabled returns and writes nothing to the preferences,
     * so later isEnabled calls return it without a reread.
     */
    protected open fun setEnabled(appContext: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    @SuppressLint("MissingPermission")
    fun logFirebaseEvent(context: Context) {
        Analytics.trackEvent(context, AnalyticsIds.FIREBASE_EVENT)
        FirebaseAnalytics.getInstance(context)
            .logEvent(context.getString(AnalyticsIds.EVENT_NAME_RES), null)
    }

    fun setBadgeCount(context: Context, count: Int) {
        Analytics.trackFormattedEvent(context, AnalyticsIds.BADGE_COUNT_EVENT, count)
    }

    fun clearBadge(context: Context) {
        Analytics.trackEvent(context, AnalyticsIds.BADGE_CLEAR_EVENT)
    }

    fun resetSession(context: Context) {
        Analytics.logEvent(context, AnalyticsIds.SESSION_RESET_EVENT)
        // The safe call skips the session flag when getInstance returns null, while the logEvent
        // call above has already run.
        Tracker.getInstance()?.setSessionReset(true)
    }

    companion object {

        fun readEnabledPreference(appContext: Context): Boolean {
            return PrefsHelper.getBooleanById(appContext, PrefKeys.ANALYTICS_ENABLED, true)
        }

        fun applyEnabled(appContext: Context, enabled: Boolean) {
            // The cast holds because the application context is the Application, which implements
            // ComponentCallbacks, the receiver of Koin's getKoin extension.
            val tracker = (appContext.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker

            tracker.setEnabled(appContext, enabled)
        }

        fun trackEventFromResource(context: Context, resId: Int) {
            // Resolves the name without format arguments and passes it to trackEvent(String),
            // which does the enabled check.
            val event = context.applicationContext.getString(resId)
            AnalyticsTracker.trackEvent(context, event)
        }

        @JvmStatic
        fun trackFormattedEvent(context: Context, resId: Int, vararg argsValues: Any?) {
            val tracker = (context.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            // Formatting happens only after the check, so a disabled tracker skips it. For a
            // resource "open/%1$s" and the argument "home", the event is "open/home".
            if (tracker.isEnabled) {
                val event = context.applicationContext.getString(resId, *argsValues)
                trackEvent(context, event)
            }
        }

        /** The event of a string resource formatted with [args]. */
        fun trackEvent(context: Context, resId: Int, vararg args: Any?) = trackFormattedEvent(context, resId, *args)

        /**
         * Goes through trackEvent, so unlike the instance sendEvent it honours isEnabled.
         */
        fun sendEvent(context: Context, event: String) = trackEvent(context, event)

        fun trackEvent(context: Context, event: String) {
            val tracker = (context.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            if (tracker.isEnabled) {
                tracker.sendEvent(context, event)
            }
        }

        @JvmStatic
        fun trackScreenFromResource(context: Context, resId: Int) {
            val tracker = (context.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            if (tracker.isEnabled) {
                val screenName = context.applicationContext.getString(resId)
                // Screens named from a resource get a null detail; only trackScreenDetail passes a
                // detail through.
                tracker.sendScreen(context, screenName, null)
            }
        }

        @JvmStatic
        fun trackFormattedScreen(context: Context, resId: Int, vararg args: Any?) {
            val tracker = (context.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            if (tracker.isEnabled) {
                val screenName = context.applicationContext.getString(resId, *args)
                tracker.sendScreen(context, screenName, null)
            }
        }

        fun trackScreen(context: Context, screenName: String) {
            val tracker = (context.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            if (tracker.isEnabled) {
                tracker.sendScreen(context, screenName, null)
            }
        }

        @JvmStatic
        fun trackScreenDetail(context: Context, screenName: String, detail: String?) {
            val tracker = (context.applicationContext as ComponentCallbacks).getKoin()
                .get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            if (tracker.isEnabled) {
                tracker.sendScreen(context, screenName, detail)
            }
        }
    }
}
