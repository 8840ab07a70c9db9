package unnamed

import android.os.Looper
import android.widget.GridView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import elleria.library.model.init.NavigationCommon
import elleria.section.providers.ui.box.ActivityModifyBox
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The drawer's "box" entry (LibrarySectionProvider, registered at the application's start): the
// user's boxes (GET /boxes) in a grid, the add cell last; a box opens its edit screen.
@RunWith(RobolectricTestRunner::class)
class BoxListFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Test
    fun theDrawersBoxItemListsTheBoxesAndABoxOpensItsEditScreen() {
        local.server.put("boxes", """[{"id": 5, "label": "Living room", "url": "http://box.local/5", "duration": 1,
            "image": {"id": 9, "url": ""}}]""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup().get()
        val drawer = activity.findViewById<DrawerLayout>(fr.playsoft.elleria.R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.onMenuItemSelected(NavigationCommon.MenuItem().apply { Id = "box" }))
        drawer.closeDrawer(GravityCompat.START, false)

        fun grid() = (activity.supportFragmentManager.findFragmentByTag("content") as? BoxListFragment)
            ?.view?.findViewById<GridView>(android.R.id.list)
        settle { (grid()?.adapter?.count ?: 0) > 1 }
        val grid = grid()!!
        val cells = (0 until grid.adapter.count).map { grid.adapter.getItem(it) }
        assertTrue(cells.dropLast(1).all { it is Box } && cells.last() !is Box)

        grid.performItemClick(null, 0, grid.adapter.getItemId(0))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityModifyBox::class.java.name, opened.component!!.className)
        assertEquals((cells[0] as Box).id, opened.getParcelableExtra<Box>("extra_box")!!.id)
    }
}
