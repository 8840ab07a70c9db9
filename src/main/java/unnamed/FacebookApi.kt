package unnamed

import com.torvito.android.api.pojo.reponse.FacebookCodeResponse
import com.torvito.android.api.pojo.reponse.FacebookLoginStatusResponse
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Facebook's device login for TVs (the Graph API's device endpoints): a code for the user to type
 * on another device, then the poll of that code until the user has allowed the app. Both calls
 * take the app's client access token ("appId|clientToken").
 */
interface FacebookApi {

    /** A new device code, with the short code and the page where the user types it. */
    @POST("device/login")
    suspend fun requestCode(
        @Query("access_token") accessToken: String,
        @Query("scope") scope: String
    ): FacebookCodeResponse

    /**
     * The user's access token once the user has allowed the app; before that the API answers an
     * error (authorization pending), which the caller polls past.
     */
    @POST("device/login_status")
    suspend fun loginStatus(
        @Query("access_token") accessToken: String,
        @Query("code") code: String
    ): FacebookLoginStatusResponse
}
