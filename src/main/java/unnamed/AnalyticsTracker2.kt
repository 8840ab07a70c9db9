package unnamed

import android.content.Context

interface AnalyticsTracker2 {
    /**
     * The result may be null, so callers must check it.
     */
    fun withContext(context: Context?): AnalyticsTracker2?

    fun trackEvent(
        category: String?, action: String?, label: String?,
        value: String?, context: TrackedContext
    )

    val isEnabled: Boolean
    fun setListener(listener: TrackedContext?)
}
