package unnamed

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import elleria.section.replay.library.model.gson.ProgramReplay
import elleria.section.replay.ui.programs.ReplayProgramsActivity
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The main screen's "replay" section (registered at the application's start) is the replay home:
// the replay API's home (here from the local replacement server) as the highlights, the channels
// under their header, then a header and a row per format that has replays.
@RunWith(RobolectricTestRunner::class)
class ReplayHomeFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun replay(id: Int, title: String) =
        """{"id":$id,"title":"$title","catchupUrl":"https://replay.example/$id","endedAt":"now+86400",
            "vodProvider":{"id":4,"channel":{"id":4,"name":"Chaine 4"}},"program":{"id":${id + 10},"duration":3000}}"""

    @Test
    fun theReplaySectionShowsTheHighlightsChannelsAndFormatsAndAHeaderOpensItsFormat() {
        local.server.put("v3/highlights", """{"data":{
            "highlights":[${replay(1, "Le grand film")},${replay(2, "La finale")}],
            "channels":[{"id":4,"name":"Chaine 4","channel":{"id":4,"name":"Chaine 4"}},{"id":5,"name":"Chaine 5","channel":{"id":5,"name":"Chaine 5"}}],
            "series":[${replay(3, "La série, épisode 1")}],
            "films":[]}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("extra_section_id", "replay")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).let(local::closeAfter).setup().visible().get()

        var list: RecyclerView? = null
        var rows: List<Any> = emptyList()
        idleUntil {
            val home = activity.supportFragmentManager.findFragmentByTag("content") as? ReplayHomeFragment
            list = home?.view?.findViewById(R.id.recycler)
            rows = (list?.adapter as? RecyclerViewTypedAdapter)?.items.orEmpty()
            rows.isNotEmpty()
        }

        // A format absent from the answer is left out, one with an empty list shows an empty row.
        val described = rows.map {
            when (it) {
                is ProgramReplayList -> "highlights: " + it.joinToString { p: ProgramReplay -> p.Title ?: "" }
                is SectionHeader -> "header: " + it.title()
                is VodProviderLiteList -> "channels: " + it.joinToString { c -> c.name ?: "" }
                is ListItem -> "replays: " + it.joinToString { p: ProgramReplay -> p.Title ?: "" }
                else -> it.toString()
            }
        }
        assertEquals(listOf("highlights: Le grand film, La finale", "header: Chaînes", "channels: Chaine 4, Chaine 5",
            "header: Séries", "replays: La série, épisode 1", "header: Films", "replays: "), described)

        // The channels header opens nothing; a format's header opens its replays by channel.
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        list!!.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ReplayProgramsActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("extra_theme_id", 0))
        assertEquals("Séries", opened.getStringExtra("extra_theme_label"))
    }
}
