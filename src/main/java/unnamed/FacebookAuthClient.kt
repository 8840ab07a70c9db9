/*
 * Calls two Facebook endpoints through a Retrofit interface. The app id goes with each call; the
 * access token goes only with checkLoginStatus, and the scope only with requestCode.
 */
package unnamed

import com.torvito.android.api.pojo.reponse.FacebookCodeResponse
import com.torvito.android.api.pojo.reponse.FacebookLoginStatusResponse
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class FacebookAuthClient(
    private val facebookAppId: String,
    private val scope: String,
    httpClient: OkHttpClient
) {

    /**
     * Built on first use. The base URL joins the endpoint and the API version with slashes and
     * ends in one, as Retrofit requires.
     */
    private val facebookApi: FacebookApi by lazy {
        Retrofit.Builder()
            .baseUrl(ApiEndpoints.baseUrl() + "/" + ApiEndpoints.apiVersion() + "/")
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .client(httpClient)
            .build()
            .create(FacebookApi::class.java)
    }

    suspend fun checkLoginStatus(accessToken: String): FacebookLoginStatusResponse {
        return facebookApi.loginStatus(facebookAppId, accessToken)
    }

    suspend fun requestCode(): FacebookCodeResponse {
        return facebookApi.requestCode(facebookAppId, scope)
    }
}
