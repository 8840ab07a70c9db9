package elleria.section.vod.ui.vodfulllist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ActivityLauncher
import unnamed.DeepLinkInfo
import unnamed.titleIntent

// The full list of a VOD format at one provider: the titles read from the VOD GraphQL API (here
// the local replacement server), with genre, year and rating; a server failure shows Reload.
@RunWith(RobolectricTestRunner::class)
class VodFullListActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("v3/items",
            """{"data":{"items":[
                {"__typename":"VodProgram","id":"1","title":"Le grand film","releasedYear":2019,"rating":0.75,
                 "formatGenre":{"genre":{"name":"Comédie"}},"duration":5400},
                {"__typename":"VodCollection","id":"2","title":"La série","itemIndex":2,"childCount":8,
                 "formatGenre":{"genre":{"name":"Drame"}}},
                {"__typename":"VodProgram","id":"3","title":"Le documentaire","formatGenre":{"genre":{"name":"Nature"}}}
            ]}}"""
        )
    }

    // As a format header of the VOD home opens the list. Loads are cached in memory by format and
    // provider: each test asks for its own format.
    private fun intent(formatId: Int) = ActivityLauncher.titleIntent(RuntimeEnvironment.getApplication(), formatId, "Films",
        DeepLinkInfo(5, "Cinéma+", 0, "https://vod.example/search/%s", "com.example.vod", "svod"))

    @Test
    fun formatListShowsTheProvidersTitles() {
        val activity = Robolectric.buildActivity(VodFullListActivity::class.java, intent(3)).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(unnamed.R.id.recycler)

        idleUntil { list.childCount > 0 }
        assertEquals("Films", activity.supportActionBar!!.title.toString())
        assertEquals(3, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals("Le grand film", first.findViewById<TextView>(unnamed.R.id.title).text.toString())
        assertEquals("Comédie - 2019", first.findViewById<TextView>(unnamed.R.id.infos_prog).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(unnamed.R.id.duration).visibility)
    }

    @Test
    fun aSeasonsRowShowsNoDurationLeftFromTheFilmItShowedBefore() {
        val activity = Robolectric.buildActivity(VodFullListActivity::class.java, intent(5)).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(unnamed.R.id.recycler)
        idleUntil { list.childCount > 0 }

        // The film's row is reused for the season, as the list does when it scrolls
        val row = list.findViewHolderForAdapterPosition(0)!!
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 1)

        assertEquals("La série - Saison 2 - 8 épisodes", row.itemView.findViewById<TextView>(unnamed.R.id.title).text.toString())
        assertEquals(View.INVISIBLE, row.itemView.findViewById<View>(unnamed.R.id.duration).visibility)
    }

    @Test
    fun serverFailureShowsReload() {
        local.server.setFailing(true)
        val activity = Robolectric.buildActivity(VodFullListActivity::class.java, intent(4)).setup().visible().get()
        val reload = activity.findViewById<View>(unnamed.R.id.reload)

        idleUntil { reload.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, reload.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(unnamed.R.id.recycler).visibility)
    }
}
