package unnamed

import android.content.Context
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import okhttp3.OkHttpClient

/**
 * The app's configuration of the video library (youpub), which PluginLoader creates from the class
 * named in the manifest's meta-data com.telsanex.youpub.config.PROVIDER_CLASSNAME: the video
 * platform's account and policy key, the cast receiver's application id, and the HTTP client that
 * the video requests use, and the cast framework's media options.
 */
interface CastStatus {

    /** Called once, with the application context, when the provider is created. */
    fun initialize(context: Context)

    /** User agent of the player's requests, or null for the default one. */
    fun getUserAgent(context: Context): String?

    fun getAccountId(context: Context): String

    fun getCastApplicationId(context: Context): String

    fun getPolicyKey(context: Context): String

    /** The HTTP client of the video requests. */
    fun getConsentState(context: Context): OkHttpClient

    fun getConsent(context: Context): OkHttpClient = getConsentState(context)

    /**
     * The cast framework's media options (CastOptionsProvider): the framework's own media intent
     * receiver and its notification with the default actions and a 10 s skip step; no expanded
     * controller.
     */
    fun getCastMediaOptions(context: Context): CastMediaOptions = CastMediaOptions.Builder()
        .setNotificationOptions(NotificationOptions.Builder().setSkipStepMs(10000L).build())
        .build()
}
