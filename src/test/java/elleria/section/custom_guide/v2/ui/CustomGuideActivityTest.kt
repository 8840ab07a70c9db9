package elleria.section.custom_guide.v2.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import elleria.library.manager.BaseAccountManager
import elleria.library.model.init.NavigationCommon
import elleria.section.custom_guide.v2.ui.search.CustomGuideChannelSearchActivity
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.awaitValue
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ActivityLauncher
import unnamed.ChannelPickerFragment
import unnamed.CustomGuidePackagesFragment
import unnamed.newChannelSearchIntent
import unnamed.MainSectionHandler
import unnamed.ChannelGuideFragment
import java.time.Duration

// The custom guide (v2, the one a phone opens): the drawer's "custom guide" item opens
// CustomGuideActivity; channels found through the channel search are listed, ordered, and saved
// as the "tvguideElleria" setting, which the guide by channel then shows.
@RunWith(RobolectricTestRunner::class)
class CustomGuideActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Before
    fun setUp() {
        // Every channel (the custom guide's choice), and the default bouquet
        local.server.put("prismav2/channels", """{"data":[{"id":1,"title":"Canal Un"},{"id":2,"title":"Canal Deux"},{"id":3,"title":"Canal Trois"}]}""")
        local.server.put("prismav2/bouquets/default", """{"data":{"id":5,"name":"TNT","isDefault":true,"channelBouquets":[
            {"channelNumber":1,"channel":{"id":1,"title":"Canal Un"}},{"channelNumber":2,"channel":{"id":2,"title":"Canal Deux"}},
            {"channelNumber":3,"channel":{"id":3,"title":"Canal Trois"}}]}}""")
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).let(local::closeAfter).setup().get()

    private fun content(activity: androidx.fragment.app.FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentByTag("content")

    private fun list(activity: Activity, id: Int = fr.playsoft.elleria.R.id.recycler): RecyclerView =
        activity.findViewById<RecyclerView>(id)

    private fun names(recycler: RecyclerView): List<String> =
        (0 until (recycler.adapter?.itemCount ?: 0)).map {
            (recycler.adapter as elleria.library.base.DefaultAdapterRecycler<*>).getItem(it).toString()
        }

    /** The picker of the custom guide, reached from the drawer as a new (signed-out) user. */
    private fun openPicker(): CustomGuideActivity {
        val main = open(MainActivity::class.java, null)
        main.onMenuItemSelected(NavigationCommon.MenuItem().apply { Id = MainSectionHandler.CUSTOM_GUIDE })
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CustomGuideActivity::class.java.name, intent.component?.className)

        val guide = open(CustomGuideActivity::class.java, intent)
        // A signed-out user first sees the start screen; its button opens the channel list
        guide.findViewById<android.view.View>(fr.playsoft.elleria.R.id.button).performClick()
        settle { content(guide) is ChannelPickerFragment }
        assertTrue(content(guide) is ChannelPickerFragment)
        return guide
    }

    /** Searches each name in the channel search and taps its row, then confirms. */
    private fun search(guide: CustomGuideActivity, vararg queries: String) {
        guide.findViewById<EditText>(fr.playsoft.elleria.R.id.search).requestFocus()
        val request = shadowOf(guide).nextStartedActivityForResult
        assertEquals(CustomGuideChannelSearchActivity::class.java.name, request.intent.component?.className)

        val search = open(CustomGuideChannelSearchActivity::class.java, request.intent)
        val field = search.findViewById<EditText>(fr.playsoft.elleria.R.id.search)
        for (q in queries) {
            field.setText(q)
            settle { names(list(search)).size == 1 }
            assertEquals(1, names(list(search)).size)
            settle { list(search).findViewHolderForAdapterPosition(0) != null }
            list(search).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        search.findViewById<android.view.View>(fr.playsoft.elleria.R.id.button).performClick()
        val result = shadowOf(search)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(guide).receiveResult(request.intent, result.resultCode, result.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePackagesStepHandsTheChoiceOnToTheChannelList() {
        // The packages that the step offers (GET bouquets.json): the subscription ones only, none here
        local.server.put("prismav2/bouquets", """{"data":[{"id":7,"name":"Bouquet Sept","sortOrder":1}]}""")
        val app = RuntimeEnvironment.getApplication()
        val guide = open(CustomGuideActivity::class.java, Intent(app, CustomGuideActivity::class.java))
        guide.replaceFragment(CustomGuidePackagesFragment.newInstance(), true, false)
        settle { content(guide)?.view?.findViewById<android.view.View>(fr.playsoft.elleria.R.id.button) != null }
        assertTrue(content(guide) is CustomGuidePackagesFragment)
        settle { list(guide).adapter != null }
        assertEquals(0, list(guide).adapter!!.itemCount)

        // Going on without a package opens the channel list
        guide.findViewById<android.view.View>(fr.playsoft.elleria.R.id.button).performClick()
        settle { content(guide) is ChannelPickerFragment }
        assertTrue(content(guide) is ChannelPickerFragment)
        assertEquals(emptyList<Any>(), guide.getPackagesForStep(1))
    }

    @Test
    fun theSearchDisablesTheGuidesChannelsAndItsEmptyQueryTakesOneBackOut() {
        // The search as the guide opens it, with Canal Deux already in the guide
        val app = RuntimeEnvironment.getApplication()
        val search = open(CustomGuideChannelSearchActivity::class.java, ActivityLauncher.newChannelSearchIntent(app, longArrayOf(2)))
        val field = search.findViewById<EditText>(fr.playsoft.elleria.R.id.search)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        // A channel already in the guide is listed but can't be chosen again
        field.setText("deux")
        settle { list(search).findViewHolderForAdapterPosition(0) != null }
        assertFalse(list(search).findViewHolderForAdapterPosition(0)!!.itemView.isEnabled)
        for (q in listOf("un", "trois")) {
            field.setText(q)
            settle { names(list(search)) == listOf("Canal " + q.replaceFirstChar { it.uppercase() }) && list(search).findViewHolderForAdapterPosition(0) != null }
            list(search).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        // With no query the list holds the chosen channels; a tap there takes one back out
        field.setText("")
        settle { names(list(search)).size == 2 && list(search).findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Canal Un", "Canal Trois"), names(list(search)))
        list(search).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        search.findViewById<android.view.View>(fr.playsoft.elleria.R.id.button).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals(listOf(1L), shadowOf(search).resultIntent.getLongArrayExtra("checked_ids")!!.toList())
    }

    @Test
    fun twoChannelsChosenAndSavedMakeTheGuide() {
        val guide = openPicker()
        // The picker's channels (GET channels.json) are loaded before the search answers
        awaitValue(ViewModelProvider(content(guide)!!)[unnamed.GuideViewModel::class.java].getChannels(), 10_000)
        search(guide, "deux", "canal un")
        assertEquals(listOf("Canal Deux", "Canal Un"), names(list(guide)))

        guide.findViewById<android.view.View>(fr.playsoft.elleria.R.id.button).performClick()
        val app = RuntimeEnvironment.getApplication()
        assertEquals("2,1", BaseAccountManager.getInstance().getSetting(app, "tvguideElleria"))
        assertTrue(guide.isFinishing)

        // The guide by channel shows the custom guide's channels, in its order
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("extra_section_id", MainSectionHandler.PROGRAM_CHANNEL))
        val tv = content(main)
        assertTrue(tv is ChannelGuideFragment)
        val pager = tv!!.requireView().findViewById<ViewPager>(fr.playsoft.elleria.R.id.viewpager)
        settle { (pager.adapter?.count ?: 0) > 0 }
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Canal Deux", pager.adapter!!.getPageTitle(0).toString())
        assertEquals("Canal Un", pager.adapter!!.getPageTitle(1).toString())
    }
}
