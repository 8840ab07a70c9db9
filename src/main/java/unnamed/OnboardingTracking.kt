package unnamed

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/*
 * The onboarding's events, as OnboardingActivity sends them through the tracker (AnalyticsTracker's
 * badge and session calls, whose built twin is Analytics).
 */

/** The sign-in button: an event, and the Firebase event of the sign-in from the onboarding. */
fun Analytics.logFirebaseEvent(context: Context) {
    Analytics.trackEvent(context, R.string.analytics_onboarding_login)
    FirebaseAnalytics.getInstance(context).logEvent(context.getString(R.string.firebase_event_onboarding_login), null)
}

/** A page reached by a swipe, numbered from 1. */
fun Analytics.setBadgeCount(context: Context, count: Int) {
    Analytics.trackFormattedEvent(context, R.string.analytics_onboarding_page, count)
}

/** The button that leaves the onboarding for good. */
fun Analytics.clearBadge(context: Context) {
    Analytics.trackEvent(context, R.string.analytics_onboarding_skip)
}

/** The onboarding is shown. */
fun Analytics.resetSession(context: Context) {
    Analytics.logEvent(context, R.string.analytics_onboarding_display)
}
