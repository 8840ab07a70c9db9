package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The push opt-in flags of the app's sections ("is_optin_push_news", "is_optin_push_lottery"...),
 * kept in the default preferences where PushOptin keeps the main screen's choice, and whether
 * notifications are allowed at all.
 */
object PushPreferences {

    @JvmStatic
    fun isFlagSet(context: Context, flag: String): Boolean = PushOptin.isOptedIn(context, flag)

    @JvmStatic
    @JvmOverloads
    fun setFlag(context: Context, flag: String, value: Boolean = true) = PrefsHelper.putBoolean2(context, flag, value)

    /** The user lets the app notify. */
    @JvmStatic
    fun isOptedIn(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
