package unnamed

import android.content.Context

/**
 * Helpers around the app's API requests.
 *
 * Written for the start of the app (part core-start): only getKey, which the application passes
 * to NavigationSections, and getShareUrl for the home screen's share menu. performRequest,
 * performRequestPrisma and executeCall (API helpers of the library) come with the library's API
 * code.
 */
object RequestHelper {

    /** The client key that the app sends with its configuration requests: its platform. */
    private const val CLIENT_KEY = "android"

    @JvmStatic
    fun getKey(): String = CLIENT_KEY

    /** The store page of the app, which the share menu sends. */
    @JvmStatic
    fun getShareUrl(context: Context): String =
        "https://play.google.com/store/apps/details?id=" + context.packageName
}
