package elleria.ui.settings

import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ActivityLauncher
import unnamed.PushOptin
import unnamed.R

// The settings screen as the main screen opens it (ActivityLauncher.settingsIntent).
@RunWith(RobolectricTestRunner::class)
class ActivitySettingsTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theNewsAlertsSwitchOptsTheUserIn() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, ActivityLauncher.settingsIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat

        val news = fragment.findPreference<TwoStatePreference>(app.getString(R.string.pref_key_optin_push_news))!!
        assertEquals(false, news.isChecked)
        news.performClick()

        assertTrue(PushOptin.isOptedIn(app, "is_optin_push_news"))
    }

    @Test
    fun clearingTheCacheSaysSo() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, ActivityLauncher.settingsIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat

        fragment.findPreference<Preference>(app.getString(R.string.pref_key_cache))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = settings.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.pref_confirm_cache_cleaned), shown.text.toString())
    }
}
