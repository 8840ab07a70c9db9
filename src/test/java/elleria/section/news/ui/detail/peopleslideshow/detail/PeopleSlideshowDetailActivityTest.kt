package elleria.section.news.ui.detail.peopleslideshow.detail

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import elleria.library.model.gson.Image
import elleria.section.news.library.model.PeopleSlideshowPicture
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The people slideshow opens on the pictures that a news' people strip hands it (the extras of
// ActivityLauncher.createPeopleSlideshowIntent): one page a picture, at the picture tapped.
@RunWith(RobolectricTestRunner::class)
class PeopleSlideshowDetailActivityTest {

    @get:Rule
    val appState = AppStateRule()

    private fun pictures() = arrayListOf(
        PeopleSlideshowPicture(1, "Sur le tapis rouge", Image("http://127.0.0.1:9/img/{name}.{format}")),
        PeopleSlideshowPicture(2, "En coulisses", Image("http://127.0.0.1:9/img2/{name}.{format}")),
        PeopleSlideshowPicture(3, "", null)
    )

    private fun start(position: Int?): PeopleSlideshowDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PeopleSlideshowDetailActivity::class.java)
            .putParcelableArrayListExtra("extra_peopleslideshow_pictures", pictures())
        if (position != null) intent.putExtra("extra_position", position)
        val activity = Robolectric.buildActivity(PeopleSlideshowDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun thePagerHoldsEachPictureAndOpensOnTheOneTapped() {
        val activity = start(1)
        val pager = activity.findViewById<ViewPager>(com.taltator.addapptr.R.id.viewpager_0670)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        val titles = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(com.taltator.addapptr.R.id.title).text.toString() }
        assert("En coulisses" in titles) { titles }
    }

    @Test
    fun withoutAPositionTheFirstPictureIsShown() {
        val pager = start(null).findViewById<ViewPager>(com.taltator.addapptr.R.id.viewpager_0670)
        assertEquals(0, pager.currentItem)
    }
}
