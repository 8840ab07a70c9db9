package elleria.section.lottery.ui.main

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import elleria.R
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
import org.robolectric.Shadows.shadowOf
import tv.zenbetix.library.customview.Reload
import unnamed.LotteryApi
import unnamed.LotteryManager
import java.time.Duration

// The lottery's main screen (LotteryMainActivity): its first load reads the player
// (GET api/v1/tel/players/{DEVICE_ID}) and the next draw; it then shows its five tabs on the draw's
// page, with the tickets waiting for a draw on the results tab. A failed load offers to reload.
@RunWith(RobolectricTestRunner::class)
class LotteryMainActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aNewPlayerGetsTheTabsWithNoTicket() {
        // The server holds only the next draw: the player id that the app made is new to it.
        LotteryManager.markOnboardingSeen(app)
        LotteryManager.state.isLoaded = false
        local.server.put("api/v1/tel/draws/next", """{"id":"9","date":"now+86400",
            "config":{"selectableNumbers":6,"totalNumbers":49,"selectableIcons":1,"totalIcons":10,"gridsByPlayer":3}}""")

        val activity = Robolectric.buildActivity(LotteryMainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs_058b)
        settle(Duration.ofMillis(50), 150) { tabs.tabCount == 5 }
        assertEquals(5, tabs.tabCount)
        assertEquals("9", LotteryManager.state.currentDraw?.id)
        assertTrue(LotteryManager.state.draws.isEmpty())
        assertEquals(0, LotteryManager.state.remainingExtraGrids)
    }

    @Test
    fun aFailedLoadOffersToReload_thenTheTabsShowTheDrawAndTheTickets() {
        LotteryManager.markOnboardingSeen(app)
        LotteryManager.state.isLoaded = false
        local.server.put("api/v1/tel/players/" + LotteryApi.deviceId(app), """{"remainingExtraGrids":0,"draws":[
            {"id":"5","date":"now-86400","winningNumbers":[1,2,3,4,5,6],"winningIcons":[2],"grids":[{"id":"g0","numbers":[1,2,3,7,8,9],"icons":[2]}]},
            {"id":"9","date":"now+86400","grids":[{"id":"g1","numbers":[3,5,10,17,31,49],"icons":[7]},{"id":"g2","numbers":[1,2,3,4,5,6],"icons":[1]}]}]}""")
        local.server.put("api/v1/tel/draws/next", """{"id":"9","date":"now+86400",
            "config":{"selectableNumbers":6,"totalNumbers":49,"selectableIcons":1,"totalIcons":10,"gridsByPlayer":3}}""")
        local.server.setFailing(true)

        val activity = Robolectric.buildActivity(LotteryMainActivity::class.java).setup().get()
        val reload = activity.findViewById<Reload>(R.id.reload_04ca)
        val pager = activity.findViewById<ViewPager>(R.id.pager_0613)
        settle(Duration.ofMillis(50), 150) { (reload.parent as View).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, (reload.parent as View).visibility)
        assertEquals(View.GONE, pager.visibility)

        local.server.setFailing(false)
        reload.findViewById<View>(R.id.retryButton).performClick()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs_058b)
        settle(Duration.ofMillis(50), 150) { tabs.tabCount == 5 }
        assertEquals(5, tabs.tabCount)
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.image).visibility)
        assertEquals("9", LotteryManager.state.currentDraw?.id)
        // Two grids wait for draw 9: the results tab's badge.
        assertEquals("2", tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tab_count_010d).text.toString())
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(activity.getString(R.string.lottery_main_activity_03b8), activity.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.title).visibility == View.VISIBLE)
    }
}
