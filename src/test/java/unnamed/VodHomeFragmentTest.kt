package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.section.vod.library.model.gson.VODHomeHeader
import elleria.section.vod.library.model.gson.VODProgram
import elleria.section.vod.ui.vodfulllist.VodFullListActivity
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The main screen's "netflix" section (VodSectionHandler, registered at the application's start) is
// the VOD home: the VOD API's home (here from the local replacement server) as the highlights, then
// a header and a row of titles per format; a header opens the format's full list.
@RunWith(RobolectricTestRunner::class)
class VodHomeFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun title(id: Int, title: String, extra: String = "") =
        """{"id":$id,"title":"$title","program":{"id":${id + 10},"title":"$title","duration":5400,"rating":0.5,
            "formatGenre":{"genre":{"name":"Drame"}}$extra}}"""

    private fun open(): Pair<MainActivity, RecyclerView?> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("extra_section_id", "netflix")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).let(local::closeAfter).setup().visible().get()
        var list: RecyclerView? = null
        idleUntil {
            val home = activity.supportFragmentManager.findFragmentByTag("content") as? VodHomeProvider
            list = home?.view?.findViewById(R.id.recycler)
            val reload = home?.view?.findViewById<View>(R.id.reload)
            (list?.adapter?.itemCount ?: 0) > 0 || reload?.visibility == View.VISIBLE
        }
        return activity to list
    }

    @Test
    fun theVodHomeShowsTheHighlightsAndFormatsAndAHeaderOpensItsList() {
        local.server.put("v3/highlights", """{"data":{
            "highlights":[${title(1, "La série", ""","collectionItemIndex":5,"collection":{"itemIndex":2}""")},${title(2, "Le grand film")}],
            "series":[${title(3, "Une série")},${title(4, "Une autre série")}],
            "films":[]}}""")
        val (activity, list) = open()

        val rows = (list!!.adapter as RecyclerViewTypedAdapter).items
        // Formats come in the app's order (series before films); an empty format shows its header and an empty row.
        val described = rows.map {
            when (it) {
                is VodProgramList -> "highlights: " + it.joinToString { p: VODProgram -> p.Title }
                is VODHomeHeader -> "header: " + it.title
                is VodFormatProgramList -> "titles: " + it.joinToString { p: VODProgram -> p.Title }
                else -> it.toString()
            }
        }
        assertEquals(listOf("highlights: La série, Le grand film", "header: Séries", "titles: Une série, Une autre série",
            "header: Films", "titles: "), described)

        // An episode's card names its season and episode.
        val highlights = list.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        val first = highlights.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("La série - S2.E5", first.findViewById<TextView>(R.id.title).text.toString())

        // A title's card offers it at the provider, by the provider's link for the title.
        val series = list.findViewHolderForAdapterPosition(2)!!.itemView as RecyclerView
        series.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")!!
        assertEquals("https://www.netflix.com/search?q=Une%20s%C3%A9rie", dialog.requireArguments().getString("replay_link"))

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(VodFullListActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("format_id", 0))
        assertEquals("netflix", opened.getParcelableExtra<DeepLinkInfo>("extra_vod_provider")!!.type)
    }

    @Test
    fun aServerFailureShowsReload() {
        local.server.setFailing(true)
        val (activity, _) = open()
        val home = activity.supportFragmentManager.findFragmentByTag("content") as VodHomeProvider

        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.reload).visibility)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.recycler).visibility)
    }
}
