package elleria.section.custom_guide.v1.tablet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import com.mobeta.android.dslv.DragSortListView
import elleria.library.manager.BaseAccountManager
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import unnamed.ActivityLauncher
import unnamed.TvGuideFragment
import unnamed.newCustomGuideIntent
import fr.playsoft.elleria.R

// The custom guide on a tablet (v1): the guide's "custom guide" menu entry opens ActivityCustomGuide;
// a bouquet's channels (GET bouquets.json) are picked into the guide, whose order is saved as the
// "tvguideElleria" setting that the guide reads.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class ActivityCustomGuideTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Before
    fun setUp() {
        // Every channel (the saved guide's), and the bouquets with their channels
        local.server.put("prismav2/channels", """{"data":[{"id":1,"title":"Canal Un"},{"id":2,"title":"Canal Deux"},
            {"id":3,"title":"Canal Trois"},{"id":4,"title":"Canal Quatre"}]}""")
        local.server.put("prismav2/bouquets", """{"data":[
            {"id":5,"name":"TNT","isDefault":true,"sortOrder":2,"channelBouquets":[
              {"channelNumber":1,"channel":{"id":1,"title":"Canal Un"}},{"channelNumber":2,"channel":{"id":2,"title":"Canal Deux"}},
              {"channelNumber":3,"channel":{"id":3,"title":"Canal Trois"}}]},
            {"id":7,"name":"Câble","sortOrder":1,"channelBouquets":[{"channelNumber":1,"channel":{"id":4,"title":"Canal Quatre"}}]}]}""")
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).let(local::closeAfter).setup().get()

    private fun names(list: ListView): List<String> = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    private fun tap(list: ListView, name: String) {
        val position = names(list).indexOf(name)
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
    }

    @Test
    fun theGuidesCustomGuideEntryOnATabletSavesTheChosenChannelsInOrder() {
        val main = open(MainActivity::class.java, null)
        // The guide's own menu entry (the main screen opens on the guide)
        settle { main.supportFragmentManager.findFragmentByTag("content") is TvGuideFragment }
        val tv = main.supportFragmentManager.findFragmentByTag("content") as TvGuideFragment
        tv.onOptionsItemSelected(RoboMenuItem(R.id.menu_guide))
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityCustomGuide::class.java.name, intent.component?.className)

        val guide = open(ActivityCustomGuide::class.java, intent)
        val side = guide.findViewById<ListView>(R.id.list)
        // The bouquets by decreasing sortOrder; the first one's channels are listed
        settle { names(side).size == 3 }
        val spinner = guide.findViewById<Spinner>(R.id.spinner)
        assertEquals(listOf("TNT", "Câble"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        assertEquals(listOf("Canal Un", "Canal Deux", "Canal Trois"), names(side))

        tap(side, "Canal Trois")
        tap(side, "Canal Un")
        tap(side, "Canal Trois")
        val selected = guide.findViewById<DragSortListView>(R.id.list_selected)
        assertEquals(listOf("Canal Trois", "Canal Un"), names(selected))

        guide.findViewById<View>(R.id.btn_apply).performClick()
        assertEquals("3,1", BaseAccountManager.getInstance().getSetting(RuntimeEnvironment.getApplication(), "tvguideElleria"))
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
        assertEquals("2 chaînes dans votre guide", shadowOf(guide).resultIntent.getStringExtra("message"))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theSavedGuideComesBackInItsOrderAndAddAllAddsOnlyTheMissingChannels() {
        val app = RuntimeEnvironment.getApplication()
        BaseAccountManager.getInstance().saveSetting(app, "tvguideElleria", "2,4")
        val guide = open(ActivityCustomGuide::class.java, ActivityLauncher.newCustomGuideIntent(app, true, null))
        val selected = guide.findViewById<DragSortListView>(R.id.list_selected)
        val side = guide.findViewById<ListView>(R.id.list)
        settle { names(selected).size == 2 && names(side).size == 3 }
        assertEquals(listOf("Canal Deux", "Canal Quatre"), names(selected))

        guide.findViewById<View>(R.id.btn_add).performClick()
        assertEquals(listOf("Canal Deux", "Canal Quatre", "Canal Un", "Canal Trois"), names(selected))
        guide.findViewById<View>(R.id.btn_apply).performClick()
        assertEquals("2,4,1,3", BaseAccountManager.getInstance().getSetting(app, "tvguideElleria"))
    }

    @Test
    fun aSignedOutUsersSignInButtonOpensTheSignInScreen() {
        // The guide's menu opens the custom guide with no signup service; a signed-out user is asked to sign in
        val guide = open(ActivityCustomGuide::class.java, ActivityLauncher.newCustomGuideIntent(RuntimeEnvironment.getApplication(), true, null))
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        assertEquals("com.torvito.android.ui.TorviToActivity", shadowOf(guide).nextStartedActivity?.component?.className)
    }
}
