package unnamed

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import androidx.recyclerview.widget.RecyclerView

// The primetime selection: the "selection" section (registered at the app's start), opened in the
// main screen by its section intent, shows the day's primetime broadcasts of the local server.
@RunWith(RobolectricTestRunner::class)
class ProgramSelectionFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theSelectionSectionShowsTheDaysPrimetimePrograms() {
        // The start data's eight broadcasts of the day, on six channels
        local.server.put("prismav2/broadcasts",
            javaClass.getResource("/localserver/prismav2/broadcasts.json")!!.readText())
        // The section's own intent (SectionNavigator.createIntent): the main screen with its id
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("extra_section_id", "selection")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).let(local::closeAfter).setup().get()
        val content: Fragment? = activity.supportFragmentManager.findFragmentByTag("content")
        assertTrue(content is SelectionFragment)

        // One tab a day; the pager opens on today's programs
        val pager = content!!.requireView().findViewById<ViewPager>(fr.playsoft.elleria.R.id.viewpager)
        assertEquals(8, pager.adapter!!.count)
        // Its first tab is yesterday's, the one that it opens on today's (page p loads p - 1 days from today)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(1, pager.currentItem)
        assertEquals(app.getString(fr.playsoft.elleria.R.string.tld_common_yesterday), pager.adapter!!.getPageTitle(0))
        assertEquals(app.getString(fr.playsoft.elleria.R.string.tld_program_today), pager.adapter!!.getPageTitle(1))
        val page = { content.childFragmentManager.fragments.filterIsInstance<ProgramSelectionFragment>().firstOrNull() }
        val first = { page()?.view?.findViewById<View>(fr.playsoft.elleria.R.id.first) }
        settle { first()?.visibility == View.VISIBLE }

        // On a phone the two picks are pinned above the list, the other six programs follow
        val titles = listOf("Le journal de 20h", "Les enquêtes du commissaire", "La grande soirée cinéma",
            "Des chiffres et des lettres", "Planète sauvage", "Match de la semaine")
        val pinned = texts(first()!!).joinToString(" | ")
        assertTrue(pinned, titles.any { pinned.contains(it) })
        val list = page()!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(fr.playsoft.elleria.R.id.recycler)
        assertEquals(6, list.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onAWideTabletTheDaysPickIsTheLargeCardOnTopOfTheList() {
        local.server.put("prismav2/broadcasts",
            javaClass.getResource("/localserver/prismav2/broadcasts.json")!!.readText())
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("extra_section_id", "selection")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).let(local::closeAfter).setup().get()
        val content = activity.supportFragmentManager.findFragmentByTag("content")!!
        val list = {
            content.childFragmentManager.fragments.filterIsInstance<ProgramSelectionFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(fr.playsoft.elleria.R.id.recycler)
        }
        settle { list()?.findViewHolderForAdapterPosition(0) != null }

        // The pick (ProgramSelectionAdapter's card) shows its program's title
        val pick = (list()!!.adapter as RecyclerViewTypedAdapter).getItem(0) as ProgramSelectionAdapter.ProgramSelection
        val card = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(card).toString(), pick.programLite.Title in texts(card))
    }
}
