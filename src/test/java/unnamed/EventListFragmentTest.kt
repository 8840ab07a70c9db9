package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The events list (the "events" section's screen, EventListFragment) reads the event seasons from the
// local replacement server (prismav2/eventseasons); an event opens its detail.
@RunWith(RobolectricTestRunner::class)
class EventListFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun start(): Pair<BaseActivity, EventListFragment> {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // As the main screen shows the section: the fragment of the "events" section handler.
        val registry = org.koin.core.context.GlobalContext.get().get<SectionRegistry>()
        val fragment = registry.getSection("events")!!.createFragment(activity, "events", null) as EventListFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun theListShowsTheServersEventsAndOneOpensItsDetail() {
        val events = (1..3).joinToString(",") { """{"id":${20 + it},"promotionTitle":"Saison $it","archived":false}""" }
        local.server.put("prismav2/eventseasons", """{"data":[$events]}""")
        val (activity, fragment) = start()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)

        assertEquals(3, recycler.adapter!!.itemCount)
        val row = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Saison 2", row.findViewById<TextView>(R.id.title).text.toString())
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("elleria.section.events.ui.detail.EventDetailActivity", next.component!!.className)
        assertEquals(22, next.getIntExtra("extra_event_id", -1))
    }

    @Test
    fun aFailingServerOffersToReloadAndAnEventLinkOpensItsDetail() {
        local.server.setFailing(true)
        val (_, fragment) = start()
        val reload = fragment.requireView().findViewById<View>(R.id.reload)
        idleUntil { reload.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, reload.visibility)

        val scheme = Robolectric.buildActivity(elleria.ui.SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("elleria://events/17"))).create().get()
        val detail = shadowOf(scheme).nextStartedActivity
        assertEquals("elleria.section.events.ui.detail.EventDetailActivity", detail.component!!.className)
        assertEquals(17, detail.getIntExtra("extra_event_id", -1))
    }
}
