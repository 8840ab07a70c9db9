package unnamed

import android.content.Context
import android.util.Log
import retrofit2.Call
import java.io.IOException

/**
 * Runs the app's API calls (synchronously, from background tasks) and turns each exchange into
 * an [ApiResponse]: the body with success, HTTP code and error, never an exception.
 */
object API {

    private const val TAG = "API"

    /** Format of the dates that the APIs take as parameters (since, until), in UTC. */
    const val API_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    /** Runs [call] and wraps its body. A call that gets no answer has code 0. */
    @JvmStatic
    fun <T> performRequest(context: Context, call: Call<T>): ApiResponse<T> {
        val result = ApiResponse<T>()
        try {
            val response = call.execute()
            result.code = response.code()
            result.fromCache = response.raw().networkResponse == null && response.raw().cacheResponse != null
            if (response.isSuccessful) {
                result.data = response.body()
                result.success = true
            } else {
                result.message = response.message()
                result.error = response.errorBody()?.string()?.takeIf { it.isNotEmpty() } ?: "HTTP " + response.code()
            }
        } catch (e: IOException) {
            Log.w(TAG, "request failed: " + call.request().url, e)
            result.error = e.message ?: e.javaClass.simpleName
        } catch (e: RuntimeException) {
            // a body that the converter could not read
            Log.w(TAG, "bad answer: " + call.request().url, e)
            result.error = e.message ?: e.javaClass.simpleName
        }
        return result
    }

    /**
     * Runs a call of the Prisma APIs, whose answers are themselves an [ApiResponse] envelope (the
     * payload under "data"): success, code and error are set on it from the exchange. A failed
     * call gives an empty envelope.
     */
    @JvmStatic
    fun <T> performRequestPrisma(context: Context, call: Call<ApiResponse<T>>): ApiResponse<T> {
        val outer = performRequest(context, call)
        val envelope = outer.data ?: ApiResponse<T>()
        envelope.code = outer.code
        envelope.fromCache = outer.fromCache
        envelope.success = outer.success && outer.data != null
        if (!envelope.success) {
            envelope.error = outer.error ?: envelope.error ?: "empty answer"
            envelope.message = outer.message ?: envelope.message
        }
        return envelope
    }

    /**
     * The Authorization header of the account calls for [user]: its access token, or its refresh
     * token when [refresh] (to renew the access token); null for a logged-out user.
     */
    @JvmStatic
    fun authParams(user: User?, refresh: Boolean): String? {
        if (user == null || !user.isLoggedIn) return null
        return ApiHelper.buildHeader(if (refresh) user.refreshToken else user.accessToken)
    }

    /** The Authorization header of the signed-in user of [context] (see [authParams]). */
    @JvmStatic
    fun build(context: Context, refresh: Boolean): String? = authParams(AccountManager.getUser(context), refresh)
}
