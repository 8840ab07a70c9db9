/*
 * Keeps the signed-in user's session in the Android AccountManager, under one account whose type
 * is config.sdkVersion. The access and refresh tokens live there as auth tokens, and profile
 * fields live there as user data. The two token properties are a cache: init fills them through
 * loadTokens, and setTokens, clearSession and invalidateTokens update them. Every read and write
 * looks the account up again, so all stored data follows whichever account of that type the
 * manager returns first.
 */
package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerFuture
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserProfile

class AccountSession(private val accountManager: AccountManager, private val config: ReflectiveConfig) : AccountInfoStorage {
    override var accessToken: String? = null
        private set
    override var refreshToken: String? = null
        private set

    override val accountName: String?
        get() = if (hasAccount()) account?.name else null

    /**
     * Two token types keep the tokens apart. With client id "abc", the access token is stored
     * under "abc_access" and the refresh token under "abc".
     */
    private val accessTokenKey: String get() = "${config.clientId}_access"

    private val account: Account?
        get() {
            // The accounts are queried anew on each access. When several accounts of this type
            // exist, only the first one returned is used.
            val matching = accountManager.getAccountsByType(config.sdkVersion)
            return if (matching.isNotEmpty()) {
                matching[0]
            } else null

        }

    init {
        // loadTokens reads accountManager and config, which are constructor properties and are set
        // before this block runs.
        loadTokens()
    }

    /**
     * Returns false when no account exists, so the account!! call only runs after hasAccount found
     * one.
     */
    private fun isCurrentAccount(accountName: String?): Boolean =
            hasAccount() && TextUtils.equals(account!!.name, accountName)

    private fun onRemoveFinished(accountManagerFuture: AccountManagerFuture<*>) {
        accountManagerFuture.isDone
    }

    /**
     * Clear current user account from the account manager.
     */
    override fun clearSession() {
        if (hasAccount()) {
            // From API 22, the account is removed synchronously with no callback. Older versions
            // call removeAccount, whose callback is posted through a Handler bound to the calling
            // thread's Looper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account)
            } else {
                accountManager.removeAccount(
                        account,
                        { accountManagerFuture -> onRemoveFinished(accountManagerFuture) },
                        Handler()
                )
            }
        }
        // The cached tokens are cleared even when there was no account to remove.
        accessToken = null
        refreshToken = null
    }

    /**
     * Retrieve user tokens from credentials.
     */
    private fun loadTokens() {
        if (hasAccount()) {
            accessToken = accountManager.peekAuthToken(account, accessTokenKey)
            refreshToken = accountManager.peekAuthToken(account, config.clientId)
        } else {
            accessToken = null
            refreshToken = null
        }
    }

    private fun saveUserProfile(userProfile: UserProfile) {
        setUserData("USER_FIRST_NAME", userProfile.firstName)
        setUserData("USER_NAME", userProfile.lastName)
        setUserData("USER_AVATAR", userProfile.avatar)
        val sessionInfo = userProfile.userSessionInfo
        if (sessionInfo != null) {
            val webId = sessionInfo.id
            if (webId != null) {
                setUserData("USER_WEB_ID", webId)
            }
        }
    }

    override fun saveLogin(userProfile: UserProfile?, type: LoginType?) {
        if (userProfile == null) return

        // When the email matches the stored account, only its user data is refreshed. Its tokens
        // stay as they are, and AUTH_TYPE is not rewritten.
        if (isCurrentAccount(userProfile.email)) {
            setUserData("USER_ID", userProfile.id)
            saveUserProfile(userProfile)
        } else {
            // For a different email, the previous account is removed before the new one is added.
            if (hasAccount()) {
                clearSession()
            }
            try {
                val account = Account(userProfile.email, config.sdkVersion)
                val newUserData = Bundle(6)
                newUserData.putString("USER_ID", userProfile.id)
                // A missing value is left out: it reads back as absent (null) either way.
                userProfile.firstName?.let { newUserData.putString("USER_FIRST_NAME", it) }
                userProfile.lastName?.let { newUserData.putString("USER_NAME", it) }
                userProfile.avatar?.let { newUserData.putString("USER_AVATAR", it) }
                val sessionInfo = userProfile.userSessionInfo
                if (sessionInfo != null) {
                    val webId = sessionInfo.id
                    if (webId != null) {
                        newUserData.putString("USER_WEB_ID", webId)
                    }
                }
                if (type != null) {
                    newUserData.putString("AUTH_TYPE", type.name)
                }
                // The account is created with no password, and all its user data is attached in
                // the same call.
                accountManager.addAccountExplicitly(account, null, newUserData)
            } catch (se: SecurityException) {
                // If the account cannot be added, the error is logged and saveLogin returns
                // normally without creating it.
                AccountLinkLog.error(se, "setUserLoginInfo")
            }

        }
    }

    /**
     * Verify if user account exists on the device.
     * @return `true` if user has already an account on the device.
     */
    override fun hasAccount(): Boolean {
        val accounts = accountManager.getAccountsByType(config.sdkVersion)
        return accounts.isNotEmpty()
    }

    /**
     * Set user tokens to local credentials manager.
     * @param user A [TokenUser].
     */
    override fun setTokens(user: TokenUser?) {
        if (hasAccount()) {
            // A null user or an empty access token invalidates both tokens rather than keeping
            // half of a pair.
            if (user == null || TextUtils.isEmpty(user.accessToken)) {
                invalidateTokens()
                return
            }
            accessToken = user.accessToken
            accountManager.setAuthToken(account, accessTokenKey, user.accessToken)
            // When the new refresh token is null, the previously stored one and its cached value
            // are kept.
            if (user.refreshToken != null) {
                accountManager.setAuthToken(account, config.clientId, user.refreshToken)
                refreshToken = user.refreshToken
            }
        }
    }

    /**
     * Retrieve data stored into the credentials manager.
     * @param extraKey The key of the credentials info to get.
     * @return The credentials data corresponding to the given key.
     */
    override fun getUserData(extraKey: String): String? =
        if (hasAccount()) accountManager.getUserData(account, extraKey) else null

    /**
     * Set data into the credentials manager.
     * @param extraKey The key of the credentials info to set.
     * @param data The data to set into the credentials manager.
     */
    override fun setUserData(extraKey: String, data: String?) {
        // If no account exists, the write is dropped without an error.
        account?.let { account ->
            accountManager.setUserData(account, extraKey, data)
        }
    }

    /**
     * Invalidate user credentials.
     */
    override fun invalidateTokens() {
        // Both cached values are passed to the manager before they are set to null, so the order
        // of these steps matters.
        accountManager.invalidateAuthToken(config.sdkVersion, refreshToken)
        accountManager.invalidateAuthToken(config.sdkVersion, accessToken)
        refreshToken = null
        accessToken = null
    }
}
