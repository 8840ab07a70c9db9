package unnamed

import kotlin.Lazy
import okhttp3.OkHttpClient

/**
 * Each getter returns its constructor value unchanged. Only id, isPlayable and isAvailable have
 * defaults, and isAvailable defaults to true.
 *
 * The sign-in library's [ConfigSource] as the app's configurator (AppPMCConfigurator) builds it, its
 * getters under the names ReflectiveConfig reads: name is the account API's endpoint and imageUrl / url
 * its app id and key (AccountApiClient), slug the Google server client id and description the SDK token
 * (SocialLoginViewModel), source the image loader and dataProvider the app's HTTP client.
 */
class MediaItem(
    private val id: String? = null,
    private val name: String?,
    private val slug: String?,
    private val description: String?,
    private val imageUrl: String?,
    private val url: String?,
    private val source: UrlImageLoader?,
    private val dataProvider: Lazy<OkHttpClient>?,
    private val isEnabled: Boolean,
    private val isLive: Boolean,
    private val isPlayable: Boolean = false,
    private val isAvailable: Boolean = true) : ConfigSource {
    override fun getAppId(): String {
        return imageUrl ?: ""
    }
    override fun getSdkToken(): String {
        return description ?: ""
    }
    override fun getUserAgent(): String {
        return name ?: ""
    }
    override fun getPlatform(): String {
        return slug ?: ""
    }
    override val isConsentRequired: Boolean
        get() = isAvailable
    override fun getLocale(): String {
        return url ?: ""
    }
    override val isTracking: Boolean
        get() = isEnabled
    override val sessionToken: String?
        get() = id
    /**
     * Returns the Lazy itself, so the client is not created by this call.
     */
    override fun getAdsProvider(): Lazy<OkHttpClient>? {
        return dataProvider
    }
    override val privacy: UrlImageLoader?
        get() = source
    override fun isEnabled(): Boolean {
        return isLive
    }
    override fun isDebug(): Boolean {
        return isPlayable
    }
}
