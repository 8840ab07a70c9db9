/*
 * Android account authenticator that does real work only in addAccount and getAuthToken.
 * addAccount never builds an account itself. Instead it returns an intent for TorviToActivity that
 * carries the authenticator response and the FAST_CONNECT flag. getAuthToken first checks the
 * requested type against AccountConfig, then returns a cached token from AccountManager when one
 * exists, and otherwise returns the same kind of sign-in intent. The remaining callbacks return
 * empty bundles, a null label or a negative feature result.
 */
package unnamed

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torvito.android.ui.TorviToActivity
import unnamed.AccountLinkLog.debug

/**
 * Account authenticator that sends the user to [TorviToActivity] whenever no stored token is available.
 */
class PrismaAuthenticator(
        private val context: Context
    ) : AbstractAccountAuthenticator(context) {

    companion object

    /**
     * Supplies tokenUserSignUpType, which is the only auth token type that getAuthToken accepts.
     */
    private val helper = AccountConfig(context)

    /**
     * Never creates the account here. It returns KEY_INTENT so the caller launches
     * TorviToActivity, which gets the response to report the result.
     */
    override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<out String>?, options: Bundle?): Bundle? {
        debug("> add account")
        val intent = Intent(context, TorviToActivity::class.java)
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType)
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        intent.putExtra("FAST_CONNECT", true)
        // The 1 is only an initial capacity, because the bundle holds just the intent.
        val resultBundle = Bundle(1)
        resultBundle.putParcelable(AccountManager.KEY_INTENT, intent)
        return resultBundle
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? {
        // Here, in editProperties and in updateCredentials, an empty bundle is returned rather
        // than null.
        return Bundle.EMPTY
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? {
        return Bundle.EMPTY
    }

    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? {
        debug("getAuthToken")
        // TextUtils.equals treats two nulls as equal, so a null type passes only when the
        // configured type is also null. Any mismatch returns an error bundle without looking up a
        // token.
        if (!TextUtils.equals(helper.tokenUserSignUpType, authTokenType)) {
            debug("invalid tokenUserSignUp type")
            return Bundle(1).apply { putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType") }
        }

        val accountManager = AccountManager.get(context)
        // peekAuthToken reads only the token cached in AccountManager and does not call back into
        // this authenticator, so no loop starts here.
        val authToken = accountManager.peekAuthToken(account, authTokenType).apply {
            // Only log whether a token exists, never the token itself
            debug("> peekAuthToken returned - %s".format(if (TextUtils.isEmpty(this)) "nothing" else "a token"))
        }

        // If we get an authToken - we return it
        if (!TextUtils.isEmpty(authToken)) {
            // When account is null, the name and type are stored as null next to the token.
            return Bundle(3).apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account?.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
                putString(AccountManager.KEY_AUTHTOKEN, authToken)
            }
        }

        // Your fast connect intent
        return Intent(context, TorviToActivity::class.java).run {
            // The response travels inside the intent so the activity can report the result back to
            // the caller that is still waiting.
            putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            putExtra(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
            putExtra(AccountManager.KEY_ACCOUNT_NAME, account?.name)
            putExtra("FAST_CONNECT", true)
            Bundle(1).apply { putParcelable(AccountManager.KEY_INTENT, this@run) }
        }

    }

    /**
     * No token type has a label.
     */
    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account, features: Array<out String>?): Bundle? {
        // Every feature query is answered false, including one with an empty or null feature list.
        return Bundle(1).apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? {
        return Bundle.EMPTY
    }
}
