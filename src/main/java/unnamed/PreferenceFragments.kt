package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import elleria.library.manager.BaseAccountManager

/**
 * The account's preferences (ActivityModifyPreference, the drawer's "settings_user" section and the
 * account screen's preferences row): the settings that [BaseAccountManager] keeps for the account, read
 * and written under their account keys, so that a change is stored (and synced) where the app reads it.
 */
class PreferenceFragments : PreferenceFragmentCompat() {

    /** Reads and writes the preferences through the account's settings instead of the default preferences. */
    private class AccountSettingsStore(private val fragment: Fragment) : PreferenceDataStore() {

        override fun getString(key: String, defValue: String?): String? {
            return BaseAccountManager.getInstance().getSetting(fragment.requireContext(), key) ?: defValue
        }

        override fun putString(key: String, value: String?) {
            val accountManager = BaseAccountManager.getInstance()
            val style = BaseAccountManager.GridStyle.values().firstOrNull { it.value == value }
            if (key == "broadcastsGridDisplay" && style != null) {
                accountManager.setGridStyle(style)
            } else if (value != null) {
                accountManager.saveSetting(fragment.requireContext(), key, value)
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = AccountSettingsStore(this)
        setPreferencesFromResource(R.xml.account_preferences, rootKey)
    }

    class Factory {
        fun create(): Fragment = PreferenceFragments()
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}
