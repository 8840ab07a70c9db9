package unnamed

import android.content.Context

interface AnalyticsProvider {
    /**
     * Gives the tracker the application context; returns the tracker itself.
     */
    fun withContext(context: Context): AnalyticsProvider

    fun trackEvent(
        category: String, action: String, label: String,
        value: String?, context: TrackedContext?
    )

    val isEnabled: Boolean
    fun setListener(listener: TrackedContext)
}
