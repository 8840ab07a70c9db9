package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.section.prg_week.PrgWeekManager
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The week list's banner (PrgWeekManager.createBanner) in a list row (AutoPromoAdapter): its title,
// its button, and the close button that takes it out of the list.
@RunWith(RobolectricTestRunner::class)
class AutoPromoAdapterTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theWeekBannerShowsItsTextsAndItsCloseButtonRemovesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "list").commitNow()
        val adapter = RecyclerViewTypedAdapter(AutoPromoAdapter(activity))
        adapter.setItems(listOf(PrgWeekManager.createBanner(activity, fragment, adapter)))
        val recycler = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            measure(0, 0); layout(0, 0, 1080, 1920)
        }

        val row = recycler.getChildAt(0)
        // a first visit: the list is to be created
        assertEquals(activity.getString(2131952950), row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(activity.getString(2131952947), row.findViewById<TextView>(com.k.basemanager.R.id.button).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.desc).visibility)

        row.findViewById<View>(R.id.close).performClick()
        assertEquals(0, adapter.itemCount)
    }
}
