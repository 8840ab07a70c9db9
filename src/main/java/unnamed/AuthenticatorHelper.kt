package unnamed

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.os.Bundle

/**
 * The account authenticator's side of the sign-in screens: when the system's account manager
 * opened the sign-in (PrismaAuthenticator puts its response, account type and name in the
 * intent), the screens tell it how the sign-in goes.
 */
object AuthenticatorHelper {

    /** The waiting account manager's response, or null when the sign-in was not opened by it. */
    fun getResponse(activity: Activity): AccountAuthenticatorResponse? =
        activity.intent?.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)

    /**
     * Answers the waiting account manager with the new session's [token] (with the account type
     * and name it asked for), once: the response is taken out of the intent.
     */
    fun setAccessToken(activity: Activity, token: String?) {
        val response = getResponse(activity) ?: return
        val intent = activity.intent
        response.onResult(Bundle(3).apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
            putString(AccountManager.KEY_ACCOUNT_TYPE, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE))
            putString(AccountManager.KEY_AUTHTOKEN, token)
        })
        intent.removeExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
    }
}
