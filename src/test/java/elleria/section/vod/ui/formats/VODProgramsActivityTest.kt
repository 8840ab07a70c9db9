package elleria.section.vod.ui.formats

import android.content.Intent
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
import unnamed.DeepLinkInfo

// The programs of a VOD format at one provider, read from the VOD GraphQL API (here the local
// replacement server): a season collection is titled with its season and episode count.
@RunWith(RobolectricTestRunner::class)
class VODProgramsActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("v3/items",
            """{"data":{"items":[
                {"__typename":"VodCollection","id":"2","title":"La série","itemIndex":2,"childCount":8,
                 "formatGenre":{"genre":{"name":"Drame"}}},
                {"__typename":"VodProgram","id":"3","title":"Le téléfilm","duration":5400,"formatGenre":{"genre":{"name":"Drame"}}}
            ]}}"""
        )
    }

    @Test
    fun formatProgramsShowSeasonsAndEpisodes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VODProgramsActivity::class.java)
            .putExtra("format_id", 2)
            .putExtra("format_name", "Séries")
            .putExtra("extra_vod_provider", DeepLinkInfo(6, "Séries+", 0, "https://vod.example/%s", "com.example.series", "avod"))
        val activity = Robolectric.buildActivity(VODProgramsActivity::class.java, intent).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(unnamed.R.id.recycler)

        idleUntil { list.childCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        val title = list.getChildAt(0).findViewById<TextView>(unnamed.R.id.title).text.toString()
        assertEquals("La série - Saison 2 - 8 épisodes", title)
    }
}
