package elleria.section.events.ui.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ActivityLauncher
import unnamed.createEventDetailIntent
import fr.playsoft.elleria.R

// An event's detail, opened as the app's intents open it, reads the event (eventseasons) from the
// local replacement server and lists its news.
@RunWith(RobolectricTestRunner::class)
class EventDetailActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun open(id: Int): EventDetailActivity {
        val intent = ActivityLauncher.createEventDetailIntent(RuntimeEnvironment.getApplication(), id, "Aventure")
        return Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup().get()
    }

    private fun EventDetailActivity.page(): View = supportFragmentManager.fragments.first().requireView()

    @Test
    fun theEventShowsItsTitleAndNews() {
        local.server.put("prismav2/eventseasons",
            """{"data":[{"id":17,"promotionTitle":"L'aventure","articles":[{"id":1,"title":"Episode 1"},{"id":2,"title":"Episode 2"}]}]}""")
        val activity = open(17)
        val news = activity.page().findViewById<LinearLayout>(R.id.news_container)
        idleUntil { news.childCount > 0 }
        assertEquals("L'aventure", activity.page().findViewById<TextView>(R.id.title).text.toString())
        val carousel = news.getChildAt(0) as LinearLayout
        assertEquals(2, carousel.childCount)
        assertEquals("Episode 2", carousel.getChildAt(1).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun anUnknownEventOffersToReload() {
        val activity = open(18)
        val reload = activity.page().findViewById<View>(R.id.reload)
        idleUntil { reload.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, reload.visibility)
        assertEquals("Aventure", activity.page().findViewById<TextView>(R.id.title).text.toString())
    }
}
