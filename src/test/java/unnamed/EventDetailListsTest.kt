package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import elleria.section.events.library.model.EventDetail
import elleria.section.events.ui.detail.EventDetailViewModel
import elleria.section.videos.library.model.gson.VideoLite
import localserver.LocalServerRule
import localserver.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// An event's lists, from the event that the events API gives (EventDetailViewModel, here from the
// local replacement server): the players of a tab (ResultsFragment) and the videos
// (EventVideosFragment).
@RunWith(RobolectricTestRunner::class)
class EventDetailListsTest {

    @get:Rule
    val local = LocalServerRule()

    private fun event(): EventDetail {
        local.server.put("prismav2/eventseasons",
            """{"data":[
                {"id":7,"promotionTitle":"L'aventure","event":{"slug":"aventure"},
                 "videos":[{"providerId":"bc-1","title":"Le teaser"}],
                 "firstEventSeasonPlayerTab":{"eventSeasonPlayerTabPersonCount":2,"name":"Candidats","slug":"candidats",
                   "participatingStatus":"En jeu","eliminatedStatus":"Sorti",
                   "eventSeasonPlayerTabPerson":[{"isEliminated":true,"person":{"id":5,"fullname":"Ana"}},
                                                 {"isEliminated":false,"person":{"id":6,"fullname":"Bo"}}]}}
            ]}"""
        )
        return awaitValue(EventDetailViewModel(RuntimeEnvironment.getApplication()).loadEventDetail(7))!!.data!!
    }

    private fun show(fragment: Fragment): Pair<BaseActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        return activity to recycler
    }

    @Test
    fun theTabsPlayersShowWhoIsOutAndOneOpensThePerson() {
        val tab = event().showPlayersFirst!!
        val (activity, recycler) = show(ResultsFragment.newInstance("aventure", tab.TitleSlug!!, tab.Players!!))

        val ana = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ana", ana.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Sorti", ana.findViewById<TextView>(R.id.text_status).text.toString())
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.status).visibility)

        ana.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("elleria.section.star.ui.personDetail.PersonDetailActivity", next.component!!.className)
        assertEquals(5, next.getIntExtra("extra_person_id", -1))
    }

    @Test
    fun theEventsVideosAreListedAndOneOpensThePlayer() {
        val (activity, recycler) = show(EventVideosFragment.newInstance(event()))

        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Le teaser", row.findViewById<TextView>(R.id.title).text.toString())

        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("elleria.section.video_player.ui.player.VideoPlayerActivity", next.component!!.className)
        assertEquals("bc-1", next.getParcelableExtra<VideoLite>("extra_video")!!.providerId)
        assertEquals("events", next.getStringExtra("extra_from_section"))
    }
}
