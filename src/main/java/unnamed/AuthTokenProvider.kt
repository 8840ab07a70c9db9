package unnamed

import android.text.TextUtils
import com.auth0.android.jwt.JWT
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.reponse.GraphData
import com.torvito.android.api.pojo.reponse.GraphError
import com.torvito.android.api.pojo.reponse.GraphResponse
import retrofit2.Response
import java.io.IOException
import java.util.Calendar
import java.util.Date

/**
 * Hands out access tokens from accountInfoStorage and refreshes them through apiClient when the
 * stored one is blank or expired. Every failed refresh clears the stored account data.
 */
class AuthTokenProvider(private val accountInfoStorage: AccountInfoStorage, private val apiClient: AccountApiClient) : TokenProvider {


    val accessToken: String?
        get() = accountInfoStorage.accessToken

    override fun getToken(): String = validAccessToken.orEmpty()

    /**
     * This may call refreshAccessToken, which runs the request with execute() on the calling
     * thread, so reading this property can block on network I/O.
     */
    val validAccessToken: String?
        get() {
            // first we get the accessToken
            var accessToken: String? = this.accessToken
            // if empty we try to get a new accessToken with the refreshToken
            if (accessToken == null || accessToken.isBlank()) {
                accessToken =
                    this.refreshAccessToken() // refresh if we have a valid refresh token
            } else {
                val jwt: JWT = JWT(accessToken)
                // an accessToken without expiry date counts as still valid
                val expiresAt: Date? = jwt.expiresAt
                val now: Date = Calendar.getInstance().time
                if (expiresAt != null && expiresAt.before(now)) {
                    // the accessToken is expired, try a refresh
                    accessToken = this.refreshAccessToken()
                } else {
                    AccountLinkLog.debug("accessToken is still valid")
                }
            }
            return accessToken
        }

    val refreshToken: String?
        get() = accountInfoStorage.refreshToken

    /**
     * Returns the new access token or null. Storage is cleared on every failure path except a
     * missing refresh token, which returns null at once.
     */
    private fun refreshAccessToken(): String? {
        val refreshToken: String = this.refreshToken
            ?: return null
        // we also need to check that the refreshToken is valid
        val jwt = JWT(refreshToken)
        val expiresAt: Date? = jwt.expiresAt
        val now: Date = Calendar.getInstance().time
        // Unlike the access token check, a refresh token with a null expiry counts as unusable
        // here.
        if (expiresAt != null && expiresAt.after(now)) {
            // if refresh token is valid we try to refresh
            try {
                val response: Response<GraphResponse<GraphData<TokenUser>>> =
                    apiClient.refreshTokenUser(refreshToken).execute()
                if (!response.isSuccessful()) {
                    accountInfoStorage.clearSession() // remove saved data
                    return null
                }
                val graphResponse: GraphResponse<GraphData<TokenUser>>? = response.body()
                val errors: List<GraphError>? = graphResponse?.errors
                val error: GraphError? = errors?.firstOrNull()
                // Only the first error in the list decides whether the refresh is rejected.
                if (graphResponse != null && errors != null && error != null && error.isAuthError()) {
                    accountInfoStorage.clearSession() // remove saved data
                    return null
                }

                val responseBody: GraphResponse<GraphData<TokenUser>>? = response.body()
                val tokenUser: TokenUser? = responseBody?.data?.response
                // The whole TokenUser is saved only when its a() is non-empty; otherwise storage
                // is cleared.
                if (tokenUser == null || TextUtils.isEmpty(tokenUser.accessToken)) {
                    accountInfoStorage.clearSession() // remove saved data
                } else {
                    accountInfoStorage.setTokens(tokenUser)
                }
                return tokenUser?.accessToken
            } catch (e: IOException) {
                AccountLinkLog.error(e, "refresh token error")
                accountInfoStorage.clearSession() // remove saved data
            }
        } else {
            // refresh token is expired or has no expiry date
            AccountLinkLog.error(null, "refresh token is expired")
            accountInfoStorage.clearSession() // remove saved data
        }
        return null
    }
}
