package unnamed

import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserProfile

/**
 * Where the sign-in library keeps the signed-in account ([AccountSession]: the device's
 * AccountManager): its tokens, its name and the data stored with it.
 */
interface AccountInfoStorage {
    val accessToken: String?
    val refreshToken: String?
    val accountName: String?

    fun clearSession()
    fun saveLogin(userProfile: UserProfile?, type: LoginType?)
    fun hasAccount(): Boolean
    fun setTokens(user: TokenUser?)
    fun getUserData(extraKey: String): String?
    fun setUserData(extraKey: String, data: String?)
    fun invalidateTokens()

    /** An account with an access token. */
    fun isLoggedIn(): Boolean = hasAccount() && !accessToken.isNullOrEmpty()
}
