package unnamed

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import org.koin.core.context.GlobalContext

/**
 * Base of the push tracker (the Batch tracker, SegmentAttributeTracker, which the Koin analytics module
 * registers): the user's push segments ("is_optin_push_news"...) and attributes, events, the push
 * notifications and the opt-in. The static helpers reach the registered tracker; the analytics hub
 * builds it at the app's start (getIdentifier, its push state). The user's segment choices are kept
 * by BatchSegments, and their last values in its cache, which each start reloads.
 * (unnamed/Tracker.java, another class of that name, stays out of the build.)
 */
abstract class Tracker(private val application: Application) {

    protected fun getApplication(): Application = application

    /** The push SDK's id of this installation, null until it has one. */
    abstract val installationId: String?

    abstract fun enablePushNotifications(appContext: Context)

    abstract fun disablePushNotifications(appContext: Context)

    abstract fun trackEvent(key: String, action: String?)

    abstract fun trackEventWithData(key: String, action: String?, datas: HashMap<String, Any>)

    /** The user's consent to the push SDK (consent answered and analytics not opted out). */
    abstract fun setOptIn(appContext: Context, flag: Boolean)

    /** The stored value of a segment. */
    abstract fun fetchSegmentValue(appContext: Context, segment: String): Boolean

    /** Sends the user's attributes, once the app shows its first screen. */
    open fun onStartup(appContext: Context) {
    }

    open fun setNewsletterOptin(enabled: Boolean) {
    }

    open fun setOnboardingDisplay(enabled: Boolean) {
    }

    /** The onboarding starts the user's session again: the tracker's user is told it was shown. */
    fun setSessionReset(reset: Boolean) = setOnboardingDisplay(reset)

    /** The first screen of the process has started. */
    protected open fun onFirstActivityStarted(appContext: Context) {
        onStartup(appContext)
    }

    /**
     * The user turned a segment on. [enabled]: the segment is one the tracker follows; [forced]: the app
     * chose for the user (the default choice). The cache holds the new value.
     */
    open fun onSegmentEnabled(appContext: Context, segment: String, enabled: Boolean, forced: Boolean) {
        BatchSegments.segmentStates()[segment] = true
    }

    open fun onSegmentDisabled(appContext: Context, segment: String, enabled: Boolean, forced: Boolean) {
        BatchSegments.segmentStates()[segment] = false
    }

    /** Loads the stored values of the followed segments into a fresh cache. */
    protected fun initLocalState(appContext: Context) {
        BatchSegments.segmentStates().clear()
        BatchSegments.trackedSegments().toList().forEach { fetchSegmentValue(appContext, it) }
    }

    /** The channels provider (bouquet) the user chose, null when none is stored. */
    protected fun getSelectedBouquet(context: Context): String? =
        ThemeUtils.getCurrentProvider(context)?.takeIf { it.isNotEmpty() }

    /** The user lets the app notify. */
    protected fun isOptinPush(context: Context): Boolean = PushPreferences.isOptedIn(context)

    /** The state of a notification channel: "disabled", "missing", "none", "low"... */
    protected fun getPushState(manager: NotificationManagerCompat, context: Context, channelId: String): String =
        PushChannelChecker.checkChannel(manager, context, channelId)

    companion object {

        /** The tracker of the app's Koin module, built on first use; null when Koin has not started. */
        private fun registered(): Tracker? =
            try {
                GlobalContext.getOrNull()?.getOrNull<Tracker>()
            } catch (e: Exception) {
                null
            }

        /** The registered push tracker, null when the app has none. */
        @JvmStatic
        fun getInstance(): Tracker? = registered()

        /** The push state (the app may notify), once the push tracker is set up. */
        @JvmStatic
        fun getIdentifier(context: Context): Boolean {
            return (registered()?.isOptinPush(context) ?: PushPreferences.isOptedIn(context))
        }

        @JvmStatic
        fun getPushIdentifier(): String? = registered()?.installationId

        @JvmStatic
        fun isEnabled(context: Context, segment: String): Boolean =
            registered()?.fetchSegmentValue(context.applicationContext, segment)
                ?: PushOptin.isOptedIn(context, segment)

        /** The user opts in to a segment. */
        @JvmStatic
        fun enable(context: Context, segment: String) {
            val tracker = registered()
            if (tracker == null) {
                PushOptin.optIn(context, segment)
            } else {
                tracker.onSegmentEnabled(context.applicationContext, segment, BatchSegments.trackedSegments().contains(segment), false)
            }
        }

        @JvmStatic
        fun disable(context: Context, segment: String) {
            val tracker = registered()
            if (tracker == null) {
                PushOptin.optOut(context, segment)
            } else {
                tracker.onSegmentDisabled(context.applicationContext, segment, BatchSegments.trackedSegments().contains(segment), false)
            }
        }

        /** The user's analytics choice from the settings. */
        @JvmStatic
        fun setEnabled(context: Context, enabled: Boolean) {
            registered()?.setOptIn(context.applicationContext, enabled)
        }
    }
}
