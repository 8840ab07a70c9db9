package unnamed

import android.app.Application
import android.content.Context
import android.util.SparseArray
import org.koin.core.context.GlobalContext

/**
 * The app's screen and event tracking, on the tracker base AnalyticsTracker (its enabled flag, the
 * settings' switch): the static helpers by string resource or label, the opt-out and the
 * consent. The instance that the app registers (AppAnalytics, through Koin) receives every event
 * and screen that they send; events are labels "action/category/label" built from string resources.
 * Nothing is sent while the user has opted out.
 */
open class Analytics(application: Application, enabled: Boolean) : AnalyticsTracker(application, enabled) {

    /** Permalink of the content being viewed, set by the video screens. */
    var permalink: String? = null

    init {
        current = this
    }

    /** Sends an event whose label is "action/category/label". */
    override fun sendEvent(context: Context, event: String) {
    }

    /** Sends a screen view; detail is the title of the viewed item, if any. */
    override fun sendScreen(context: Context, screenName: String, detail: String?) {
    }

    /** The consent's answer: nothing is sent without it. */
    fun setEnabled(enabled: Boolean) = setEnabled(application, enabled)

    /** Events logged by name, outside the label scheme. */
    object EventLogger {
        fun logEvent(name: String, value: String?) {
            val analytics = current ?: return
            val label = if (value.isNullOrEmpty()) name else "$name/$value"
            dispatchEvent(analytics.application, label)
        }
    }

    companion object {

        @Volatile
        private var current: Analytics? = null
            get() = field ?: fromKoin()

        /** The tracker that the app's Koin module registers, built on first use. */
        private fun fromKoin(): Analytics? =
            try {
                GlobalContext.getOrNull()?.getOrNull<Analytics>()
            } catch (e: Exception) {
                null
            }

        private val customProps = SparseArray<CustomProperty>()

        @JvmField
        val instance: EventLogger = EventLogger

        /** The registered tracker, or null before the app has built one. */
        @JvmStatic
        fun getInstance(): Analytics? = current

        @JvmStatic
        val tracker: Analytics?
            get() = current

        // ------------------------------------------------------------ opt out

        /** The user turned analytics off in the settings. */
        @JvmStatic
        fun isOptedOut(context: Context?): Boolean {
            val ctx = context ?: current?.application ?: return false
            return !readEnabledPreference(ctx)
        }

        @JvmStatic
        fun isOptedOut(): Boolean = isOptedOut(null)

        /** The user's choice from the settings (stored by its switch), applied to the registered tracker. */
        @JvmStatic
        fun applyEnabled(context: Context, enabled: Boolean) = AnalyticsTracker.applyEnabled(context, enabled)

        /** Custom dimensions sent with every hit, by index. */
        @JvmStatic
        fun getCustomProps(context: Context?): SparseArray<CustomProperty> = customProps

        @JvmStatic
        fun setCustomProp(property: CustomProperty) {
            customProps.put(property.index, property)
        }

        // ------------------------------------------------------------ events

        private fun dispatchEvent(context: Context?, label: String?) {
            val analytics = current ?: return
            if (context == null || label.isNullOrEmpty() || !analytics.isEnabled || isOptedOut(context)) return
            analytics.sendEvent(context, label)
        }

        private fun dispatchScreen(context: Context?, screenName: String?, extra: String?) {
            val analytics = current ?: return
            if (context == null || screenName.isNullOrEmpty() || !analytics.isEnabled || isOptedOut(context)) return
            analytics.sendScreen(context, screenName, extra)
        }

        private fun format(context: Context, resId: Int, args: Array<out Any?>): String =
            if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)

        @JvmStatic
        fun trackEvent(context: Context?, resId: Int, vararg args: Any?) {
            context ?: return
            dispatchEvent(context, format(context, resId, args))
        }

        @JvmStatic
        fun trackEvent(eventLabel: String, context: Context?) = dispatchEvent(context, eventLabel)

        @JvmStatic
        fun trackFormattedEvent(context: Context?, resId: Int, vararg args: Any?) = trackEvent(context, resId, *args)

        @JvmStatic
        fun trackEventFromResource(context: Context?, resId: Int) = trackEvent(context, resId)

        @JvmStatic
        fun trackEventResource(context: Context?, resId: Int, vararg args: Any?) = trackEvent(context, resId, *args)

        @JvmStatic
        fun trackEventWithCount(context: Context?, resId: Int, count: Int) = trackEvent(context, resId, count)

        @JvmStatic
        fun trackEventLabel(context: Context?, eventLabel: String?) = dispatchEvent(context, eventLabel)

        @JvmStatic
        fun logEvent(context: Context?, resId: Int) = trackEvent(context, resId)

        @JvmStatic
        fun sendEvent(context: Context?, resId: Int, vararg args: Any?) = trackEvent(context, resId, *args)

        // ------------------------------------------------------------ screens

        @JvmStatic
        fun trackScreen(context: Context?, resId: Int) {
            context ?: return
            dispatchScreen(context, context.getString(resId), null)
        }

        @JvmStatic
        fun trackScreen(context: Context?, screenName: String?) = dispatchScreen(context, screenName, null)

        @JvmStatic
        fun trackScreen(analytics: Analytics?, screenName: String?) =
            dispatchScreen(analytics?.application, screenName, null)

        /** Screen view of the registered tracker. */
        @JvmStatic
        fun track(screenName: String?) = dispatchScreen(current?.application, screenName, null)

        @JvmStatic
        fun trackScreenFromResource(context: Context?, resId: Int) = trackScreen(context, resId)

        @JvmStatic
        fun trackFormattedScreen(context: Context?, resId: Int, vararg args: Any?) {
            context ?: return
            dispatchScreen(context, format(context, resId, args), null)
        }

        @JvmStatic
        fun trackScreenDetail(context: Context?, screenName: String?, detail: String?) =
            dispatchScreen(context, screenName, detail)
    }
}
