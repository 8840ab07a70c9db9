package elleria.ui.account.activity

import android.os.Looper
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import elleria.library.manager.BaseAccountManager
import elleria.library.model.init.NavigationCommon
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MainSectionHandler
import unnamed.PreferenceFragments

// The drawer's "settings_user" section: the account's preferences screen, whose changes are the
// account's settings that the program grids read (BaseAccountManager.gridStyle).
@RunWith(RobolectricTestRunner::class)
class ActivityModifyPreferenceTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Test
    fun theUserSettingsSectionOpensThePreferencesAndStoresTheGridStyle() {
        val mainController = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup()
        val main = mainController.get()
        main.onMenuItemSelected(NavigationCommon.MenuItem().apply { Id = MainSectionHandler.SETTINGS_USER })
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityModifyPreference::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(ActivityModifyPreference::class.java, intent).let(local::closeAfter).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = controller.get().supportFragmentManager.findFragmentByTag("content") as PreferenceFragments
        val grid = (fragment as PreferenceFragmentCompat).findPreference<ListPreference>("broadcastsGridDisplay")!!
        assertEquals("default", grid.value)
        assertEquals(BaseAccountManager.GridStyle.DEFAULT, BaseAccountManager.getInstance().gridStyle)

        // the user picks the light grid
        val light = grid.entryValues[grid.findIndexOfValue("light")].toString()
        if (grid.callChangeListener(light)) grid.value = light
        assertEquals(BaseAccountManager.GridStyle.LIGHT, BaseAccountManager.getInstance().gridStyle)
        assertEquals("Allégé", grid.summary)
    }
}
