package unnamed

import android.content.Context
import androidx.annotation.StringRes
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app in each request of the shared HTTP client: its User-Agent is the system's agent,
 * then the app's name and version ("Dalvik/2.1.0 (...) Elleria/5.2"), as the app's analytics client
 * writes its own.
 */
class AppHeadersInterceptor(context: Context, @StringRes appNameRes: Int) : Interceptor {

    private val userAgent = listOfNotNull(
        System.getProperty("http.agent"),
        context.getString(appNameRes) + (CacheLogger.getVersionName(context)?.let { "/$it" } ?: "")
    ).joinToString(" ")

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
