package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import elleria.library.model.init.Navigation
import elleria.library.model.init.NavigationCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SectionMenuFragmentTest {

    class Page : Fragment()

    /** A sub-section of the menu, whose screen is a [Page] named after it. */
    private class Section : SectionRegistry.SectionComponent {
        override fun createData(): Any? = null
        override fun getTitleResId(sectionId: String) = android.R.drawable.ic_menu_view
        override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? = null
        override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? =
            Page().apply { arguments = android.os.Bundle().apply { putString("id", sectionId) } }
        override fun matchesUri(uri: Uri) = false
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theSubSectionsOfAMenuEntryBecomeTabs() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // the menu as AppInitLoadService saves it; "hidden" has no registered section
        val main = Gson().fromJson("""{"menu": [{"label": "Guide", "items": [{"id": "actus", "label": "News",
            "items": [{"id": "latest", "label": "Latest"}, {"id": "hidden", "label": "Hidden"},
                      {"id": "people", "label": "People"}]}]}]}""", NavigationCommon.NavigationSection::class.java)
        NavigationSections.save(activity, Navigation().apply { Main = main })
        GlobalContext.get().get<SectionRegistry>().apply {
            register("actus", Section()); register("latest", Section()); register("people", Section())
        }

        val fragment = SectionMenuFragment.newInstance("actus", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val tabs = fragment.requireView().findViewById<BottomNavigationView>(fr.playsoft.elleria.R.id.bottom_navigation)
        assertEquals(listOf("Latest", "People"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        fragment.childFragmentManager.executePendingTransactions()
        assertEquals("latest", fragment.childFragmentManager.fragments.single().arguments?.getString("id"))

        // choosing the second tab shows its section
        tabs.selectedItemId = 1
        fragment.childFragmentManager.executePendingTransactions()
        assertEquals("people", fragment.childFragmentManager.fragments.single().arguments?.getString("id"))
    }
}
