/*
 * Serves ConfigSource values by delegating each override to a source from a Configurator class
 * that the app names in its manifest meta-data under PMCConfigurator. The init block creates that
 * class by reflection through its no-argument constructor and calls initialize; getConfigSource is
 * requested only on first use of an override. Without a source, overrides return empty strings,
 * false or null, and clientId and sdkVersion come from AccountConfig instead.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import java.lang.reflect.InvocationTargetException
import kotlin.Lazy
import okhttp3.OkHttpClient

class ReflectiveConfig(context: Context) : ConfigSource {

    private val settings: AccountConfig = AccountConfig(context)
    /**
     * Read on first access by every override below; getConfigSource runs at most once, and even a
     * null result is kept.
     */
    private val lazyConfigurator: Lazy<ConfigSource?>

    override fun getAppId(): String {
        return lazyConfigurator.value?.getAppId() ?: ""
    }

    val sdkVersion: String

    override fun getSdkToken(): String {
        return lazyConfigurator.value?.getSdkToken() ?: ""
    }

    override fun getUserAgent(): String {
        return lazyConfigurator.value?.getUserAgent() ?: ""
    }

    override fun getPlatform(): String {
        return lazyConfigurator.value?.getPlatform() ?: ""
    }

    override val sessionToken: String?
        get() = lazyConfigurator.value?.sessionToken

    override fun isDebug(): Boolean {
        return lazyConfigurator.value?.isDebug() ?: false
    }


    override fun getLocale(): String {
        return lazyConfigurator.value?.getLocale() ?: ""
    }

    override val isTracking: Boolean
        get() = lazyConfigurator.value?.isTracking ?: false

    override fun getAdsProvider(): Lazy<OkHttpClient?>? {
        return lazyConfigurator.value?.getAdsProvider()
    }

    override val privacy: UrlImageLoader?
        get() = lazyConfigurator.value?.privacy

    /**
     * Unlike the other flags, this defaults to true when no source is available.
     */
    override val isConsentRequired: Boolean
        get() = lazyConfigurator.value?.isConsentRequired ?: true

    override fun isEnabled(): Boolean {
        return lazyConfigurator.value?.isEnabled() ?: false
    }

    var configurator: Configurator? = null
        private set

    val clientId: String

    init {
        // The lambda reads configurator when first evaluated, not here, so it can see the instance
        // set later in this block; a read made while configurator was still null would keep null.
        lazyConfigurator = lazy { configurator?.getConfigSource(context) }
        clientId = settings.tokenUserSignUpType
        sdkVersion = settings.accountType
        val pm = context.packageManager
        val ai: ApplicationInfo =
            pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val bundle = ai.metaData
        // The configurator class is named in the manifest meta-data and created by reflection
        try {
            val className = bundle?.getString("PMCConfigurator")
            if (className != null) {
                val clazz = Class.forName(className)
                val constructor = clazz.getConstructor()
                val `object` = constructor.newInstance()
                // A loaded class that does not implement Configurator is ignored, leaving
                // configurator null.
                if (`object` is Configurator) {
                    this.configurator = `object`
                    `object`.initialize(context)
                }
            }
        } catch (e: ClassNotFoundException) {
            // Each reflection failure is logged and construction goes on without a configurator,
            // so every override returns its default.
            AccountLinkLog.error(e, "obtain config")
        } catch (e: NoSuchMethodException) {
            AccountLinkLog.error(e, "obtain config")
        } catch (e: SecurityException) {
            AccountLinkLog.error(e, "obtain config")
        } catch (e: InstantiationException) {
            AccountLinkLog.error(e, "obtain config")
        } catch (e: IllegalAccessException) {
            AccountLinkLog.error(e, "obtain config")
        } catch (e: InvocationTargetException) {
            AccountLinkLog.error(e, "obtain config")
        }
    }
}
