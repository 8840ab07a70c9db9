package unnamed

import android.content.Context
import android.net.Uri
import elleria.library.api.ApiBackend
import elleria.library.api.ApiHosts
import retrofit2.Call

/**
 * Helpers around the app's API requests: the client key (getKey) that the application passes to
 * NavigationSections, the HTML program grid's URL, the share menu's URL, and the Prisma calls'
 * envelope (performRequestPrisma, executeCall).
 */
object RequestHelper {

    /** The client key that the app sends with its configuration requests: its platform. */
    private const val CLIENT_KEY = "android"

    @JvmStatic
    fun getKey(): String = CLIENT_KEY

    /**
     * The HTML program grid (ProgramGridHtmlFragment's web view) of the PrismaV2 backend: the grid of the
     * day of [timestamp] (epoch seconds), for the package [selectedIndex] (negative: the account's
     * channels, [customGuid], or the default bouquets when it is empty).
     */
    @JvmStatic
    fun getTvGuideUrl(context: Context, selectedIndex: Int, customGuid: String?, timestamp: Long): String {
        val builder = Uri.parse(ApiHosts.baseUrl(ApiBackend.PrismaV2) + "grid.html").buildUpon()
            .appendQueryParameter("date", DateFormatter.formatApiDate(timestamp))
        when {
            selectedIndex >= 0 -> builder.appendQueryParameter("bouquets", selectedIndex.toString())
            customGuid.isNullOrEmpty() -> builder.appendQueryParameter("bouquets", "default")
            else -> builder.appendQueryParameter("channels", customGuid)
        }
        return builder.build().toString()
    }

    /** The store page of the app, which the share menu sends. */
    @JvmStatic
    fun getShareUrl(context: Context): String =
        "https://play.google.com/store/apps/details?id=" + context.packageName

    /**
     * Runs a call of the Prisma APIs whose answer is a [PrismaResponse] envelope (the payload under
     * "data") and sets success, code and error on it from the exchange, as [API.performRequestPrisma]
     * does for [ApiResponse]. A call that failed or had no body gives an empty envelope, never null.
     */
    @JvmStatic
    fun <T> performRequestPrisma(context: Context, call: Call<PrismaResponse<T>>): PrismaResponse<T> {
        val outer = API.performRequest(context, call)
        val envelope = outer.data ?: PrismaResponse<T>()
        envelope.code = outer.code
        envelope.success = outer.success && outer.data != null
        if (!envelope.success) {
            envelope.error = outer.error ?: outer.message ?: "empty answer"
        }
        return envelope
    }

    /**
     * Runs a call whose answer is a [PrismaResponse] envelope, as the search screens do (the mobile
     * search loader and the TV search fragment): the same as [performRequestPrisma].
     */
    @JvmStatic
    fun <T> executeCall(context: Context, call: Call<PrismaResponse<T>>): PrismaResponse<T> =
        performRequestPrisma(context, call)
}
