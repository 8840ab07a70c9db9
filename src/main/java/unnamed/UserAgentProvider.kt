package unnamed

import android.content.Context
import android.os.Build

/** The user agent of the app's API calls: "AppName/version (Android release; model)". */
object UserAgentProvider {

    fun getUserAgent(context: Context, appNameRes: Int): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "0"
        return "${context.getString(appNameRes)}/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
