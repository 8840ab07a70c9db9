package unnamed;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The account synchronisation setting (the television home's sync card): whether the user's
 * guide and favourites follow the account, stored in the default preferences.
 */
public final class ActivitySettings {

    public static final String KEY_SYNC_ENABLED = "pref_sync_enabled";

    private ActivitySettings() {
    }

    public static void setSyncEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SYNC_ENABLED, enabled).apply();
    }
}
