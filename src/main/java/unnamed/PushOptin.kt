package unnamed

import android.content.Context

/**
 * The user's push opt-in choices, by segment ("is_optin_push_news", ...), kept in the default
 * preferences. The main screen asks once (push_ask_for_optin) or opts in silently.
 */
object PushOptin {

    private const val PREF_CHOICE = "pref_push_optin_choice"

    /** Whether the user (or the silent default) has already made the opt-in choice. */
    @JvmStatic
    fun hasOptinChoice(context: Context): Boolean = PrefsHelper.contains2(context, PREF_CHOICE)

    @JvmStatic
    fun isOptedIn(context: Context, segment: String): Boolean = PrefsHelper.getBoolean2(context, segment, false)

    @JvmStatic
    fun optIn(context: Context, segment: String) = setChoice(context, segment, true)

    @JvmStatic
    fun optOut(context: Context, segment: String) = setChoice(context, segment, false)

    private fun setChoice(context: Context, segment: String, optedIn: Boolean) {
        PrefsHelper.putBoolean2(context, segment, optedIn)
        PrefsHelper.putBoolean2(context, PREF_CHOICE, true)
    }
}
