package elleria.section.lottery.ui.playgrid

import android.os.Looper
import android.widget.Button
import elleria.R
import elleria.section.lottery.library.model.LotteryConfig
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGridLite
import elleria.section.lottery.ui.view.LotteryPlayGridView
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.LotteryManager
import java.util.Date

// Playing a grid (LotteryPlayGridActivity, its LotteryPlayGridFragment): the player picks the
// draw's count of numbers and icons, a pick past the count is refused, "Valider" opens the post
// screen with the draw and the grid. A draw that closes within the minute sends the player home.
@RunWith(RobolectricTestRunner::class)
class LotteryPlayGridActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    private fun drawIn(millis: Long) = LotteryDraw().apply {
        id = "9"
        date = Date(System.currentTimeMillis() + millis)
        config = LotteryConfig().apply { selectableNumbers = 6; totalNumbers = 49; selectableIcons = 1; totalIcons = 10 }
    }

    @Test
    fun aFullGridGoesToThePostScreen_aDrawClosingWithinTheMinuteSendsHome() {
        LotteryManager.setCurrentDraw(drawIn(86_400_000L))
        val activity = Robolectric.buildActivity(LotteryPlayGridActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = activity.findViewById<LotteryPlayGridView>(R.id.lottery_grid)
        val validate = activity.findViewById<Button>(R.id.lottery_grid_validate)
        // Cells: the numbers 1 to 49, a spacer, the icons 1 to 10.
        listOf(3, 5, 10, 17, 31, 49).forEach { grid.getChildAt(it - 1).performClick() }
        assertFalse(validate.isEnabled)
        grid.getChildAt(1).performClick()
        assertEquals(listOf(3, 5, 10, 17, 31, 49), grid.getSelectedNumbers())
        grid.getChildAt(49 + 7).performClick()
        assertTrue(validate.isEnabled)
        validate.performClick()
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(LotteryPlayGridPostActivity::class.java.name, post.component?.className)
        val lite = post.getParcelableExtra<LotteryGridLite>("extra_grid_lite")!!
        assertEquals(listOf(3, 5, 10, 17, 31, 49), lite.numbers!!.toList())
        assertEquals(listOf(7), lite.icons!!.toList())
        assertEquals("9", post.getParcelableExtra<LotteryDraw>("extra_draw")!!.id)
        assertTrue(app.getFileStreamPath("grid.jpg").length() > 0)

        LotteryManager.setCurrentDraw(drawIn(30_000L))
        val late = Robolectric.buildActivity(LotteryPlayGridActivity::class.java).setup().get()
        assertEquals("elleria.section.lottery.ui.main.LotteryMainActivity", shadowOf(late).nextStartedActivity.component?.className)
        assertTrue(late.isFinishing)
    }
}
