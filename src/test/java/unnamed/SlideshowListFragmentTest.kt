package unnamed

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The slideshow section's screen (what the main screen shows for the "slideshow" section): the
// gallery's slideshows (slideshows/site/5/offset/0/limit/30 of the gallery API, here the local
// replacement server) as cards.
@RunWith(RobolectricTestRunner::class)
class SlideshowListFragmentTest {

    @get:Rule
    val local = LocalServerRule()

    private fun show(): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SectionDeepLinkHandler().createFragment(BaseActivity(), "slideshow", Uri.parse("elleria://slideshow")) as Fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        idleUntil(3_000) {
            recycler.adapter?.itemCount ?: 0 > 0 || fragment.requireView().findViewById<View>(R.id.empty).visibility == View.VISIBLE
        }
        return fragment.requireView()
    }

    @Test
    fun theGallerysSlideshowsAreListed() {
        val slideshows = (1..3).joinToString(",") {
            """{"title":"Diaporama $it","urlapi":"${local.server.baseUrl("gallery")}v1/fr/slideshows/$it.json","image":"","published":1700000000}"""
        }
        local.server.put("gallery/slideshows/site/5/offset/0/limit/30", """{"results":[$slideshows]}""")
        val view = show()
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(3, recycler.adapter!!.itemCount)
        assertEquals(View.VISIBLE, recycler.visibility)
        // each card tells when its slideshow was published
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        val date = recycler.getChildAt(0).findViewById<TextView>(R.id.textview_date).text.toString()
        assertTrue(date, date.endsWith(" à " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(1700000000000L))))
    }

    @Test
    fun aFailingServerShowsTheEmptyMessage() {
        local.server.setFailing(true)
        val view = show()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.empty).visibility)
        assertEquals(view.context.getString(R.string.SlideshowList_noSlideshow),
            view.findViewById<TextView>(R.id.empty).text.toString())
    }
}
