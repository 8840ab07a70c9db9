package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import elleria.App

/**
 * The account session as the background jobs and account screens reach it: the stored user and
 * its tokens (kept by [AccountManager]), the account's settings as last answered by the API, and
 * the error report of a failed account call.
 */
object NavigationHelper {

    /** The signed-in user (logged out when nobody signed in). */
    @JvmStatic
    fun getUser(context: Context): User = AccountManager.getUser(context)

    @JvmStatic
    fun getSession(context: Context): User = getUser(context)

    /** Stores the account that the API returned for the signed-in user. */
    @JvmStatic
    fun saveAccount(context: Context, account: Account?, password: String?) {
        if (account == null) return
        AccountManager.saveAccount(context, account, getUser(context).id)
    }

    /** A failed account call: reported, the user stays signed in. */
    @JvmStatic
    fun handleError(error: String?, context: Context) = AccountManager.reportError(error, context)

    @JvmStatic
    fun showError(error: String?, context: Context) = AccountManager.reportError(error, context)

    /** Hides the soft keyboard before leaving a form. */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun prepareExit(activity: Activity?) = hideKeyboard(activity)

    /** The account's settings, or null before the application has started. */
    @JvmStatic
    val settingsCache: SettingsCache?
        get() = try {
            SettingsCache(App.get())
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    /** The account settings, one string a key (non-string values as their JSON). */
    class SettingsCache(context: Context) {
        private val prefs: SharedPreferences =
            context.applicationContext.getSharedPreferences("account_settings", Context.MODE_PRIVATE)

        fun get(key: String): String? = prefs.getString(key, null)

        /** Stores the settings that the API answered; null (a failed call) changes nothing. */
        fun put(settings: Map<String, *>?) {
            if (settings == null) return
            val editor = prefs.edit()
            for ((key, setting) in settings) {
                val value = (setting as? Setting<*>)?.value
                if (value == null) editor.remove(key)
                else editor.putString(key, value as? String ?: Gson().toJson(value))
            }
            editor.apply()
        }
    }
}
