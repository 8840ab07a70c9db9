package elleria.ui.thirdlibraries

import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import elleria.ui.settings.ActivitySettings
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
import unnamed.R

// The settings' libraries row: the third-party libraries screen, a row a library of res/raw/library_list.
@RunWith(RobolectricTestRunner::class)
class ThirdLibrariesActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theLibrariesRowOpensTheListOfLibraries() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, ActivityLauncher.settingsIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        fragment.findPreference<Preference>(app.getString(R.string.pref_key_libraries))!!.performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ThirdLibrariesActivity::class.java.name, intent.component?.className)

        val libraries = Robolectric.buildActivity(ThirdLibrariesActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = libraries.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(list.adapter!!.itemCount > 20)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = list.getChildAt(0)
        assertEquals("AndroidX", first.findViewById<TextView>(android.R.id.text1).text.toString())
    }
}
