/*
 * Reads the app's manifest meta-data once, at construction, and keeps two required strings from
 * it, throwing IllegalArgumentException when the meta-data bundle or either value is absent.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

class AccountConfig(context: Context) {

    val accountType: String
    val tokenUserSignUpType: String

    init {

        val info = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )

        val bundle = info.metaData ?: throw IllegalArgumentException("you should set an account type")

        // The meta-data key names come from string resources rather than literals.
        val accountTypePrefKey = context.getString(R.string.UserAccountPref)
        accountType = bundle.getString(accountTypePrefKey) ?: run {
            throw IllegalArgumentException("you should set an account type")
        }

        val tokenUserSignupPrefKey = context.getString(R.string.TokenUserSignupPref)
        tokenUserSignUpType = bundle.getString(tokenUserSignupPrefKey) ?: run {
            throw IllegalArgumentException("you should set a tokenUserSignUp type")
        }
    }
}
