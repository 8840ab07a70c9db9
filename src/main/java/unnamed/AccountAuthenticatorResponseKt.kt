/*
 * Adds a helper that hands an auth token back through an AccountAuthenticatorResponse as its
 * result Bundle.
 */
package unnamed

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle

fun AccountAuthenticatorResponse.sendAuthToken(token: String) =
    onResult(Bundle(1).apply { putString(AccountManager.KEY_AUTHTOKEN, token) })
