package unnamed

import android.app.Application
import android.content.Context
import org.koin.core.context.GlobalContext

/**
 * Base of the trackers of named events (name, value and parameters) and user properties, such as
 * the Adjust tracker that the app registers through Koin. The last tracker built is the one that
 * the static helpers (logEvent, trackEvent, DEFAULT, analytics) reach; until then they do nothing.
 * A disabled tracker sends nothing.
 */
open class AnalyticsBase(application: Application?, enabled: Boolean) {

    /** Application of the tracker, null for the placeholder used before the app builds one. */
    protected val app: Application? = application

    open var isEnabled: Boolean = enabled
        protected set

    init {
        if (application != null) {
            DEFAULT = this
        }
    }

    /** Turns the tracker on or off (the user's analytics consent). */
    open fun setEnabled(context: Context, enabled: Boolean) {
        isEnabled = enabled
    }

    /** Sends one event to the tracker's service. Subclasses send; this base sends nothing. */
    protected open fun onEvent(name: String, params: Map<String, Any?>) {
    }

    /** Sets a property of the user on the tracker's service. */
    protected open fun onUserProperty(name: String, value: String?) {
    }

    fun trackEvent(name: String, value: String?) {
        trackEventWithMap(name, if (value != null) mapOf(KEY_VALUE to value) else emptyMap())
    }

    fun sendEvent(name: String, value: String?) = trackEvent(name, value)

    fun trackEventWithMap(name: String, params: Map<String, Any?>?) {
        if (isEnabled && name.isNotEmpty()) {
            onEvent(name, params ?: emptyMap())
        }
    }

    fun setUserProperty(name: String, value: String?) {
        if (isEnabled) {
            onUserProperty(name, value)
        }
    }

    companion object {
        /** Parameter that holds the value of an event. */
        const val KEY_VALUE = "value"

        /** The registered tracker (a placeholder that sends nothing until the app builds one). */
        @JvmField
        var DEFAULT: AnalyticsBase = AnalyticsBase(null, false)

        val analytics: AnalyticsBase
            get() = registered()

        val application: AnalyticsBase
            get() = registered()

        /** The registered tracker; the one of the app's Koin module is built on first use. */
        private fun registered(): AnalyticsBase {
            if (DEFAULT.app == null) {
                try {
                    GlobalContext.getOrNull()?.getOrNull<AnalyticsBase>()
                } catch (e: Exception) {
                    null
                }
            }
            return DEFAULT
        }

        @JvmStatic
        @JvmOverloads
        fun logEvent(name: String, value: String?, params: Map<String, Any?>? = null) {
            val all = HashMap<String, Any?>()
            if (value != null) all[KEY_VALUE] = value
            if (params != null) all.putAll(params)
            registered().trackEventWithMap(name, all)
        }

        fun trackEvent(name: String, value: String?) = registered().trackEvent(name, value)

        fun setUserProperty(name: String, value: String?) = registered().setUserProperty(name, value)

        /** Event whose name is the string resource, formatted with the arguments. */
        @JvmStatic
        fun trackFormattedEvent(context: Context, resId: Int, vararg args: Any?) {
            val name = if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
            registered().trackEvent(name, null)
        }
    }
}
