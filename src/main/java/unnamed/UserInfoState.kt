/*
 * Pairs a login flag with a user profile that may be null.
 */
package unnamed

import com.torvito.android.api.pojo.UserProfile

data class UserInfoState (
    val loggedIn: Boolean,

    val userProfile: UserProfile?
)
