/*
 * Callbacks for a login's JWT result, the loaded user profile with its access token, or an error.
 */
package unnamed

import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.UserProfile

interface LoginCallback {
    fun onLoginResult(type: LoginType, jwtToken: String?, isValid: Boolean)
    fun onProfileLoaded(type: UserProfile?, accessToken: String?)
    fun onError()
}
