package unnamed

import kotlin.Lazy
import okhttp3.OkHttpClient

/**
 * The sign-in library's configuration as the app gives it (through its [Configurator], named in
 * the manifest meta-data "PMCConfigurator"): the app's ids and user agent for the account API, its
 * locale, the app's HTTP client, and which features are on.
 */
interface ConfigSource {
    fun getAppId(): String
    fun getSdkToken(): String
    fun getUserAgent(): String
    fun getPlatform(): String
    val sessionToken: String?
    fun isDebug(): Boolean
    fun getLocale(): String
    val isTracking: Boolean
    /** The app's HTTP client, read on first use; the account API builds its own on it. */
    fun getAdsProvider(): Lazy<OkHttpClient?>?
    val privacy: UrlImageLoader?
    val isConsentRequired: Boolean
    fun isEnabled(): Boolean
}

/** The app's HTTP client ([ConfigSource.getAdsProvider]), as the Facebook sign-in asks for it. */
fun ConfigSource.getConsentState(): Lazy<OkHttpClient>? = getAdsProvider()?.let { client -> lazy { client.value!! } }
