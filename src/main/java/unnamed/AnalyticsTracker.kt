package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker {
    /**
     * Lint's missing-permission check is suppressed for this method only.
     */
    @SuppressLint("MissingPermission")
    fun logFirebaseEvent(context: Context) {
        Analytics.trackEvent(context, AnalyticsIds.FIREBASE_EVENT)
        FirebaseAnalytics.getInstance(context)
            .a(context.getString(AnalyticsIds.EVENT_NAME_RES), null)
    }

    /**
     * count is handed on as the value for the formatted event.
     */
    fun setBadgeCount(context: Context, count: Int) {
        Analytics.trackFormattedEvent(context, AnalyticsIds.BADGE_COUNT_EVENT, count)
    }

    fun clearBadge(context: Context) {
        Analytics.trackEvent(context, AnalyticsIds.BADGE_CLEAR_EVENT)
    }

    /**
     * The reset event is logged before the tracker's reset flag is set.
     */
    fun resetSession(context: Context) {
        Analytics.logEvent(context, AnalyticsIds.SESSION_RESET_EVENT)
        Tracker.getInstance().setSessionReset(true)
    }
}
