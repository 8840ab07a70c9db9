package unnamed

/** The string resources of the tracker's onboarding events (AnalyticsTracker's badge and session calls). */
object AnalyticsIds {
    /** The sign-in button of the onboarding. */
    val FIREBASE_EVENT = R.string.analytics_onboarding_login

    /** The Firebase event of a sign-in from the onboarding. */
    val EVENT_NAME_RES = R.string.firebase_event_onboarding_login

    /** A page reached by a swipe, numbered from 1. */
    val BADGE_COUNT_EVENT = R.string.analytics_onboarding_page

    /** The button that leaves the onboarding for good. */
    val BADGE_CLEAR_EVENT = R.string.analytics_onboarding_skip

    /** The onboarding is shown. */
    val SESSION_RESET_EVENT = R.string.analytics_onboarding_display
}
