package unnamed

import com.google.android.material.bottomnavigation.BottomNavigationView
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.EnqueuedWork

@RunWith(RobolectricTestRunner::class)
class SectionMenuFragmentTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theSubSectionsOfAMenuEntryBecomeTabs() {
        // the menu that the program's start loads (the host runs the work that the start enqueued)
        EnqueuedWork.run()
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        // the TV guide's entry: the guides by hour, by channel, and the grid
        val fragment = SectionMenuFragment.newInstance(MainSectionHandler.PROGRAMS, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // the grid's section is registered on other networks than wifi and mobile only: no tab
        val tabs = fragment.requireView().findViewById<BottomNavigationView>(fr.playsoft.elleria.R.id.bottom_navigation)
        assertEquals(listOf("Heure par heure", "Par chaîne"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        fragment.childFragmentManager.executePendingTransactions()
        assertTrue(fragment.childFragmentManager.fragments.single() is ProgramHourFactory)

        // choosing the second tab shows its section
        tabs.selectedItemId = 1
        fragment.childFragmentManager.executePendingTransactions()
        assertTrue(fragment.childFragmentManager.fragments.single() is ChannelGuideFragment)
    }

    @Test
    fun anEntryWithoutSubSectionsClosesItsScreenForTheMainOne() {
        EnqueuedWork.run()
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        // the home's entry ("Ce soir") has no sub-sections: no tab to show
        val fragment = SectionMenuFragment.newInstance("home", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertTrue(activity.isFinishing)
        assertEquals("elleria.ui.main.MainActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }
}
