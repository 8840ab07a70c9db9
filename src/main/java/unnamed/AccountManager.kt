package unnamed

import android.content.Context
import android.util.Log
import com.google.gson.Gson

/**
 * The account of the app's own API as stored on the device: the signed-in [User] (id and
 * tokens) and the last [Account] that the account API returned for it.
 */
object AccountManager {

    private const val PREFS = "account"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_EMAIL = "user_email"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_ACCOUNT = "account"
    private const val TAG = "AccountManager"

    @Volatile
    private var account: Account? = null

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The stored user; logged out (no token) when nobody signed in. */
    @JvmStatic
    fun getUser(context: Context): User {
        val prefs = prefs(context)
        return User(
            prefs.getString(KEY_USER_ID, null),
            prefs.getString(KEY_EMAIL, null),
            prefs.getString(KEY_ACCESS_TOKEN, null),
            prefs.getString(KEY_REFRESH_TOKEN, null)
        )
    }

    /**
     * Stores the account that the API returned for the user [userId]; an account of another user
     * than the signed-in one is ignored.
     */
    @JvmStatic
    fun saveAccount(context: Context, account: Account, userId: String?) {
        val user = getUser(context)
        if (userId != null && user.id != null && userId != user.id) return
        this.account = account
        prefs(context).edit().putString(KEY_ACCOUNT, Gson().toJson(account)).apply()
    }

    /** The stored account, read back from the device. */
    @JvmStatic
    fun getAccount(context: Context): Account? {
        account?.let { return it }
        val json = prefs(context).getString(KEY_ACCOUNT, null) ?: return null
        return Gson().fromJson(json, Account::class.java).also { account = it }
    }

    /** An account call failed: logged, the user stays signed in. */
    @JvmStatic
    fun reportError(message: String?, context: Context) {
        Log.w(TAG, "account call failed: " + (message ?: "unknown error"))
    }
}
