package elleria.section.slideshow.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Looper
import elleria.ui.SchemeActivity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.parsely.parselyandroid.ParselyTracker
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// A slideshow link (elleria://slideshow/ID through the slideshow section) opens the slideshow of
// that id of the gallery API (v1/fr/slideshows/ID.json, here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class SlideShowActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private fun start(id: Int): SlideShowActivity {
        local.server.put("gallery/v1/fr/slideshows", """[
            {"id":42,"title":"Les plus beaux looks","url":"https://example.invalid/diaporama/42",
             "items":[
               {"title":"Look 1","description_text":"<p>Premier</p>","image_url":"http://127.0.0.1:9/1.jpg"},
               {"title":"Look 2","description_text":"Deuxieme","image_url":"http://127.0.0.1:9/2.jpg"},
               {"title":"Look 3","description_text":"Troisieme","image_url":"http://127.0.0.1:9/3.jpg"}]}
        ]""")
        // the link goes through SchemeActivity and the slideshow section registered at the start
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("elleria://slideshow/$id"))).create().get()
        val intent: Intent = shadowOf(scheme).nextStartedActivity
        assertEquals(SlideShowActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(SlideShowActivity::class.java, intent).setup().get()
        idleUntil(3_000) { pager(activity).adapter != null }
        return activity
    }

    private fun pager(activity: SlideShowActivity) =
        activity.findViewById<ViewPager>(com.taltator.addapptr.R.id.viewpager_0670)

    @Test
    fun theSlidesOfTheServersSlideshowArePagedWithAClosingSlide() {
        val activity = start(42)
        val pager = pager(activity)
        // three slides and the closing one
        assertEquals(4, pager.adapter!!.count)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals("Look 1", activity.findViewById<Toolbar>(com.taltator.addapptr.R.id.toolbar).title)
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Look 3", activity.findViewById<Toolbar>(com.taltator.addapptr.R.id.toolbar).title)
        assertTrue(GlobalContext.get().get<ParselyTracker>().trackedUrls.contains("https://example.invalid/diaporama/42"))
    }

    @Test
    fun aLinkWithoutAnIdOpensTheMainScreen() {
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("elleria://slideshow/diaporama"))).create().get()
        val intent = shadowOf(scheme).nextStartedActivity
        assertEquals("elleria.ui.main.MainActivity", intent.component?.className)
        assertEquals("slideshow", intent.getStringExtra("extra_section_id"))
    }

    @Test
    fun anUnknownSlideshowLeavesTheProgressAndNoPages() {
        val activity = start(7)
        val pager = pager(activity)
        assertEquals(null, pager.adapter)
        assertEquals(View.GONE, pager.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(com.taltator.addapptr.R.id.progress).visibility)
    }
}
