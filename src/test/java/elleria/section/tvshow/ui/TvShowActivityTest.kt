package elleria.section.tvshow.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import elleria.R
import elleria.ui.SchemeActivity
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.LoadState
import unnamed.SeasonEpisodesAdapter
import unnamed.TvShowViewModel

// A series link (elleria://collection/ID, through the "collection" section that SeriesDeepLinkHandler
// registers at the start) opens the TV show screen, which reads the show and its seasons' episodes
// from the V3 API of the local replacement server (v3/collection.json).
@RunWith(RobolectricTestRunner::class)
class TvShowActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun open(uri: String): TvShowActivity {
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get()
        val intent: Intent = shadowOf(scheme).nextStartedActivity
        assertEquals(TvShowActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(TvShowActivity::class.java, intent).setup().get()
    }

    private fun TvShowActivity.header(id: Int): String = findViewById<TextView>(id).text.toString()

    @Test
    fun aSeriesLinkShowsTheShowWithItsSeasonsAndTheFirstSeasonsEpisodes() {
        local.server.put("v3/collection", javaClass.classLoader!!.getResource("localserver/v3/collection.json").readText())
        val activity = open("elleria://collection/1")
        idleUntil { activity.header(R.id.title).isNotEmpty() }
        assertEquals("Les Enquêteurs", activity.header(R.id.title))
        assertEquals("Ana Ruiz, Marc Petit - 2019 - France\n2 saisons", activity.header(R.id.description))
        // the API's rating (0 to 1) is shown on five stars: 0.75 gives 4 stars
        assertEquals(8, activity.findViewById<RatingBar>(R.id.rating).progress)

        // the second page: the season picker (one entry a season) and the season's episodes
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.count)
        pager.currentItem = 1
        val seasons = activity.findViewById<Spinner>(R.id.series_season_title)
        assertEquals(2, seasons.adapter.count)
        assertEquals("Saison 1", (seasons.selectedView as TextView).text.toString())
        val episodes = activity.findViewById<RecyclerView>(R.id.episodes_list)
        val adapter = episodes.adapter as SeasonEpisodesAdapter
        idleUntil { adapter.snapshot().size == 3 }
        assertEquals(listOf("Le dossier oublié", "Le témoin", "La dernière piste"), adapter.snapshot().items.map { it.title })
        // a row a episode under the season's header row
        assertEquals(4, adapter.itemCount)
    }

    @Test
    fun aWebLinkOpensTheShowByItsPublicIdAndAnEpisodeOpensItsProgram() {
        val show = javaClass.classLoader!!.getResource("localserver/v3/collection.json").readText()
        local.server.put("v3/collection", show)
        // the site's page of the show names it by its public id: the show is looked up in the collections
        local.server.put("v3/collections", show.replace("\"collection\": {", "\"collections\": [{").trimEnd().removeSuffix("}}}") + "}]}}")
        val activity = open("https://www.tv-guide.example/programme/series-tv/r1-les-enqueteurs/")
        idleUntil { activity.header(R.id.title).isNotEmpty() }
        assertEquals("Les Enquêteurs", activity.header(R.id.title))

        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val episodes = activity.findViewById<RecyclerView>(R.id.episodes_list)
        idleUntil { episodes.findViewHolderForAdapterPosition(2) != null }
        val row = episodes.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Épisode 2", row.findViewById<TextView>(R.id.season_counter).text.toString())
        row.performClick()
        val program = shadowOf(activity).nextStartedActivity
        assertEquals("elleria.ui.programdetail.ProgramDetailActivity", program.component?.className)
        assertEquals(102, program.getIntExtra("extra_public_program_id", -1))
    }

    @Test
    fun aFailingServerLeavesTheHeaderEmptyAndNoProgress() {
        local.server.setFailing(true)
        val activity = open("elleria://collection/1")
        idleUntil(10_000) { ViewModelProvider(activity)[TvShowViewModel::class.java].loadState.value == LoadState.ERROR }
        assertTrue(activity.header(R.id.title).isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        val adapter = activity.findViewById<RecyclerView>(R.id.episodes_list).adapter as SeasonEpisodesAdapter
        assertEquals(0, adapter.snapshot().size)
    }

    @Test
    fun aShowWithAnEmptyListOfArticlesStillOpens() {
        local.server.put("v3/collection", javaClass.classLoader!!.getResource("localserver/v3/collection.json").readText()
            .replace("\"casting\": [", "\"articles\": [],\n  \"casting\": ["))
        val activity = open("elleria://collection/1")
        idleUntil { activity.header(R.id.title).isNotEmpty() }

        assertEquals("Les Enquêteurs", activity.header(R.id.title))
        assertEquals(8, activity.findViewById<RatingBar>(R.id.rating).progress)
    }
}
