package elleria.section.lottery.ui.showdraw

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import elleria.R
import elleria.section.lottery.library.model.LotteryConfig
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import elleria.section.lottery.ui.view.LotteryPlayGridView
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.DialogFactory
import unnamed.LotteryDatabase
import unnamed.LotteryManager
import java.time.Duration
import java.util.Date

// A draw's result (LotteryShowDrawActivity, opened live by the draw's reminder notification): the done
// draws come from GET api/v1/tel/draws, the countdown runs, the winning numbers light up on the grid
// and the best prize that the player's stored grid wins is announced; a grid that wins nothing
// gets the no-prize text instead.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class LotteryShowDrawActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun played(id: String, numbers: IntArray) = LotteryDraw().apply {
        this.id = id
        date = Date(System.currentTimeMillis() - 3_600_000L)
        config = LotteryConfig().apply { selectableNumbers = 6; totalNumbers = 49; selectableIcons = 1; totalIcons = 10 }
        grids = arrayListOf(LotteryGrid().apply { this.id = "g$id"; this.numbers = numbers; icons = intArrayOf(3) })
    }

    private fun show(draw: LotteryDraw): LotteryShowDrawActivity {
        LotteryDatabase(app).use { it.saveDraw(draw) }
        // The draw's reminder goes off: its notification opens the draw live.
        LotteryManager.ReminderReceiver().onReceive(app, Intent(LotteryManager.ACTION_REMINDER)
            .putExtra(LotteryManager.EXTRA_DRAW_ID, draw.id).putExtra(LotteryManager.EXTRA_DRAW_DATE, draw.date!!.time))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        val intent = shadowOf(notifications.last().contentIntent).savedIntent
        assertEquals(LotteryShowDrawActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(LotteryShowDrawActivity::class.java, intent).setup().get()
        // The draw loads, counts down, then shows the prize's dialog or the no-prize text.
        settle(Duration.ofMillis(500)) {
            activity.supportFragmentManager.findFragmentByTag("dialog") != null || activity.findViewById<TextView>(R.id.text).visibility == View.VISIBLE
        }
        return activity
    }

    @Test
    fun theWinningNumbersShowAndThePlayersBestPrizeIsAnnounced_aLosingGridGetsTheNoPrizeText() {
        local.server.put("api/v1/tel/draws", """[
            {"id":"7","date":"now-3600","winningNumbers":[1,2,3,10,20,30],"winningIcons":[3],"prizes":[
                {"id":"p1","name":"Un week-end à Rome","rank":1,"neededNumbers":5,"neededIcons":1},
                {"id":"p2","name":"Un livre","rank":2,"neededNumbers":3,"neededIcons":1}]},
            {"id":"8","date":"now-3600","winningNumbers":[11,12,13,14,15,16],"winningIcons":[9],"prizes":[
                {"id":"p3","name":"Un livre","rank":2,"neededNumbers":3,"neededIcons":1}]}
        ]""")

        val won = show(played("7", intArrayOf(1, 2, 3, 4, 5, 6)))
        assertEquals(listOf(1, 2, 3, 10, 20, 30), won.findViewById<LotteryPlayGridView>(R.id.list).getSelectedNumbers())
        val dialog = won.supportFragmentManager.findFragmentByTag("dialog") as DialogFactory.MessageDialog
        assertEquals("Vous venez de remporter\n Un livre", dialog.requireArguments().getString("message"))
        assertEquals(listOf(1, 2, 3, 10, 20, 30), LotteryDatabase(app).use { it.getDraw("7") }!!.winningNumbers!!.toList())

        val lost = show(played("8", intArrayOf(1, 2, 3, 4, 5, 6)))
        assertNull(lost.supportFragmentManager.findFragmentByTag("dialog"))
        assertEquals(View.VISIBLE, lost.findViewById<TextView>(R.id.text).visibility)
    }
}
