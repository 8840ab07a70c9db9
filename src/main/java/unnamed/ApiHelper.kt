package unnamed

import android.content.Context
import retrofit2.Call

/** The account API's calls: their Authorization header, and running them (see [API]). */
object ApiHelper {

    /** The Authorization header of an access token: none without a token (signed out). */
    @JvmStatic
    fun buildHeader(accessToken: String?): String? =
        if (accessToken.isNullOrEmpty()) null else "Bearer $accessToken"

    /** Runs [call] and wraps its answer ([API.performRequest]). */
    @JvmStatic
    fun <T> execute(context: Context, call: Call<T>): ApiResponse<T> = API.performRequest(context, call)
}
