package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The push opt-in flags of the app's sections ("is_optin_push_news", "is_optin_push_lottery"...),
 * kept in the preferences, and whether notifications are allowed at all.
 */
object PushPreferences {

    private const val PREFERENCES = "push_preferences"

    @JvmStatic
    fun isFlagSet(context: Context, flag: String): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(flag, false)

    @JvmStatic
    @JvmOverloads
    fun setFlag(context: Context, flag: String, value: Boolean = true) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(flag, value).apply()
    }

    /** The user lets the app notify. */
    @JvmStatic
    fun isOptedIn(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
