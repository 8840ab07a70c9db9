package elleria.section.replay.ui.programs

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import localserver.idleUntil
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ReplayNavigation

// The replays of one channel, as the replay home's channel row opens them
// (ReplayNavigation.vodProviderIntent): format tabs, and the replay list of the first tab ("all")
// read from the replay GraphQL API (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class ReplayProgramsActivityTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        local.server.put("v3/programs",
            """{"data":{"programs":[
                {"id":1,"title":"Le magazine","catchupUrl":"https://replay.example/1","endedAt":"now+7230",
                 "vodProvider":{"id":4,"channel":{"id":4,"title":"Chaine 4"}},"program":{"id":11,"duration":3000,"formatGenre":{"genre":{"name":"Magazine"}}}},
                {"id":2,"title":"La serie","catchupUrl":"https://replay.example/2","endedAt":"now+86400",
                 "vodProvider":{"id":4,"channel":{"id":4,"title":"Chaine 4"}},"program":{"id":12,"duration":2400}},
                {"id":3,"title":"Le documentaire","catchupUrl":"https://replay.example/3",
                 "vodProvider":{"id":4,"channel":{"id":4,"title":"Chaine 4"}},"program":{"id":13,"duration":0}}
            ]}}"""
        )
        local.server.put("v3/channels",
            """{"data":{"channels":[{"id":4,"name":"Chaine 4"},{"id":5,"name":"Chaine 5"}]}}"""
        )
    }

    @Test
    fun channelReplaysShowFormatTabsAndTheListOfAllFormats() {
        val intent = ReplayNavigation.vodProviderIntent(RuntimeEnvironment.getApplication(), 4, "Chaine 4")
        val activity = Robolectric.buildActivity(ReplayProgramsActivity::class.java, intent).setup().visible().get()

        val tabs = activity.findViewById<TabLayout>(unnamed.R.id.tab_layout_05db)
        assertEquals(6, tabs.tabCount)
        assertEquals("Tout", tabs.getTabAt(0)!!.text)
        assertEquals("Séries", tabs.getTabAt(2)!!.text)
        assertEquals(0, activity.findViewById<ViewPager>(unnamed.R.id.viewpager_0670).currentItem)
        assertEquals("Replay Chaine 4", activity.supportActionBar!!.title.toString())

        var list: RecyclerView? = null
        idleUntil {
            list = activity.findViewById<ViewPager>(unnamed.R.id.viewpager_0670)
                .findViewById(unnamed.R.id.recycler)
            (list?.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0
        }
        assertEquals(3, list!!.adapter!!.itemCount)
        val first = list!!.getChildAt(0)
        assertEquals("Le magazine", first.findViewById<TextView>(unnamed.R.id.title).text.toString())
        assertEquals("Magazine", first.findViewById<TextView>(unnamed.R.id.infos_prog).text.toString())
        assertEquals("Encore 2h", first.findViewById<TextView>(unnamed.R.id.catchup_end).text.toString())

        // A replay offers its channel's site.
        first.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<unnamed.ReplayDialogFragment>().single()
        assertEquals("Vous allez être redirigé vers le site de Chaine 4",
            dialog.requireView().findViewById<TextView>(unnamed.R.id.description).text.toString())
    }

    @Test
    fun aReplayLeftForADayAndTwoHoursShowsTheDay() {
        local.server.put("v3/programs",
            """{"data":{"programs":[
                {"id":1,"title":"Le magazine","catchupUrl":"https://replay.example/1","endedAt":"now+93600",
                 "vodProvider":{"id":4,"channel":{"id":4,"title":"Chaine 4"}},"program":{"id":11,"duration":3000}}
            ]}}"""
        )
        val intent = ReplayNavigation.vodProviderIntent(RuntimeEnvironment.getApplication(), 4, "Chaine 4")
        val activity = Robolectric.buildActivity(ReplayProgramsActivity::class.java, intent).setup().visible().get()

        var list: RecyclerView? = null
        idleUntil {
            list = activity.findViewById<ViewPager>(unnamed.R.id.viewpager_0670)
                .findViewById(unnamed.R.id.recycler)
            (list?.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0
        }
        assertEquals("Encore 1j", list!!.getChildAt(0).findViewById<TextView>(unnamed.R.id.catchup_end).text.toString())
    }

    @Test
    fun themeReplaysShowATabAChannelAfterAllChannels() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ReplayProgramsActivity::class.java)
            .putExtra("extra_theme_id", 7)
            .putExtra("extra_theme_label", "Films")
        val activity = Robolectric.buildActivity(ReplayProgramsActivity::class.java, intent).setup().visible().get()
        val tabs = activity.findViewById<TabLayout>(unnamed.R.id.tab_layout_05db)

        idleUntil { tabs.tabCount > 0 }
        assertEquals("Replay Films", activity.supportActionBar!!.title.toString())
        assertEquals(listOf("Tout", "Chaine 4", "Chaine 5"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun themeReplaysComeWhenReloadIsPressedAfterAFailedLoad() {
        local.server.setFailing(true)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ReplayProgramsActivity::class.java)
            .putExtra("extra_theme_id", 7)
            .putExtra("extra_theme_label", "Films")
        val activity = Robolectric.buildActivity(ReplayProgramsActivity::class.java, intent).setup().visible().get()
        val tabs = activity.findViewById<TabLayout>(unnamed.R.id.tab_layout_05db)
        val retry = activity.supportFragmentManager.findFragmentByTag("content")!!.requireView()
            .findViewById<android.view.View>(fr.playsoft.elleria.R.id.retryButton)
        idleUntil { retry.isShown }

        local.server.setFailing(false)
        retry.performClick()

        idleUntil { tabs.tabCount > 0 }
        assertEquals(listOf("Tout", "Chaine 4", "Chaine 5"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aChannelWithoutNameClosesTheScreen() {
        val intent = ReplayNavigation.vodProviderIntent(RuntimeEnvironment.getApplication(), 4, null)
        val activity = Robolectric.buildActivity(ReplayProgramsActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
    }
}
