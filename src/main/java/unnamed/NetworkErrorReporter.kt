package unnamed

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports a failed HTTP call of the V1 request helper (a non-2xx answer, or an error before any
 * answer, code -1): a log line, and a non-fatal report to Crashlytics when an error was thrown.
 */
object NetworkErrorReporter {

    @JvmStatic
    fun report(context: Context?, code: Int, message: String?, url: String, error: Throwable?) {
        Log.w("NetworkError", "HTTP $code on $url: $message")
        if (error != null) {
            FirebaseCrashlytics.getInstance().log("HTTP $code on $url")
            FirebaseCrashlytics.getInstance().recordException(error)
        }
    }
}
