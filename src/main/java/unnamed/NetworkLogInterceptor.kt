package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs the shared HTTP client's requests and answers (method, URL, status, time) to the log under
 * the tag "Network", in a debuggable build of the app only; okhttp's logging interceptor writes them.
 */
class NetworkLogInterceptor(context: Context) : Interceptor {

    private val logger = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Log.d("Network", message)
        }
    }).setLevel(
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BASIC
        else HttpLoggingInterceptor.Level.NONE
    )

    override fun intercept(chain: Interceptor.Chain): Response = logger.intercept(chain)
}
