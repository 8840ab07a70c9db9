package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustFactory
import com.adjust.sdk.LogLevel
import elleria.library.api.ApiHosts

/**
 * The Adjust tracker of the app's named events (opened_app, created_alert, read_article...), which
 * the Koin analytics module registers as the AnalyticsBase that the screens reach. Adjust knows an
 * event by its token: the names the app sends are matched to tokens by the resource
 * adjust_event_tokens ("name:token"); an event without a token is not sent. User properties go
 * as session callback parameters. Built disabled: the module turns it on once the consent is
 * answered and the user has not opted out. [debug] sends to Adjust's sandbox with verbose logs.
 * When the system property elleria.api.base names the local replacement server, the SDK's hits go
 * to BASE/adjust.
 */
class AdjustTracker(application: Application, private val debug: Boolean) : AnalyticsBase(application, false) {

    private val eventTokens: Map<String, String> =
        application.resources.getStringArray(R.array.adjust_event_tokens)
            .mapNotNull { entry -> entry.split(':', limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] } }
            .toMap()

    init {
        System.getProperty(ApiHosts.PROPERTY)?.takeIf { it.isNotEmpty() }?.let { base ->
            val url = base.trimEnd('/') + "/adjust"
            AdjustFactory.setBaseUrl(url)
            AdjustFactory.setGdprUrl(url)
            AdjustFactory.setSubscriptionUrl(url)
        }
        val environment = if (debug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(application, application.getString(R.string.adjust_app_token), environment)
        config.setLogLevel(if (debug) LogLevel.VERBOSE else LogLevel.WARN)
        Adjust.onCreate(config)
        Adjust.setEnabled(false)
        // Adjust counts sessions from the activities' resume and pause.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = Adjust.onResume()
            override fun onActivityPaused(activity: Activity) = Adjust.onPause()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun setEnabled(context: Context, enabled: Boolean) {
        super.setEnabled(context, enabled)
        Adjust.setEnabled(enabled)
    }

    /** The token of an event name, null when Adjust has no event of that name. */
    fun tokenOf(name: String): String? = eventTokens[name]

    override fun onEvent(name: String, params: Map<String, Any?>) {
        val token = tokenOf(name) ?: return
        val event = AdjustEvent(token)
        params.forEach { (key, value) -> if (value != null) event.addCallbackParameter(key, value.toString()) }
        Adjust.trackEvent(event)
    }

    override fun onUserProperty(name: String, value: String?) {
        if (value == null) {
            Adjust.removeSessionCallbackParameter(name)
        } else {
            Adjust.addSessionCallbackParameter(name, value)
        }
    }
}
