package elleria.section.lottery.ui.playgrid

import android.app.Activity
import android.content.Intent
import elleria.section.lottery.library.model.LotteryConfig
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import elleria.section.lottery.library.model.LotteryGridLite
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DialogFactory
import unnamed.LotteryApi
import unnamed.LotteryDatabase
import unnamed.LotteryManager
import unnamed.PushOptin
import unnamed.PushOptinDialogFactory
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Date

// Posting a played grid (LotteryPlayGridPostActivity, opened by the grid screen with the draw and
// the grid): the grid goes to POST api/v1/tel/players/{DEVICE_ID}/grids (the local server stores
// it), the draw is kept with its grid; a grid that breaks the draw's rules is not sent.
@RunWith(RobolectricTestRunner::class)
class LotteryPlayGridPostActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun draw() = LotteryDraw().apply {
        id = "42"
        date = Date(System.currentTimeMillis() + 86_400_000L)
        config = LotteryConfig().apply {
            selectableNumbers = 6; totalNumbers = 49; selectableIcons = 1; totalIcons = 10; gridsByPlayer = 3
        }
    }

    private fun post(grid: LotteryGridLite): LotteryPlayGridPostActivity {
        val intent = Intent(app, LotteryPlayGridPostActivity::class.java)
            .putExtra("extra_draw", draw())
            .putExtra("extra_grid_lite", grid)
        val activity = Robolectric.buildActivity(LotteryPlayGridPostActivity::class.java, intent).setup().get()
        settle(Duration.ofMillis(100), 100) { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        return activity
    }

    private fun storedGrids(): String? {
        val url = URL(local.server.baseUrl("api") + "v1/tel/players/" + LotteryApi.deviceId(app) + "/grids")
        val connection = url.openConnection() as HttpURLConnection
        return if (connection.responseCode == 200) connection.inputStream.reader().readText() else null
    }

    @Test
    fun aGoodGridIsPostedAndKeptWithItsDraw_aShortGridIsRefusedBeforeSending() {
        val played = post(LotteryGridLite(intArrayOf(3, 11, 17, 28, 40, 49), intArrayOf(7)))
        assertEquals(Activity.RESULT_OK, shadowOf(played).resultCode)
        val stored = storedGrids()!!
        assertTrue(stored, stored.contains("[3,11,17,28,40,49]"))
        val kept = LotteryDatabase(app).use { it.getDraw("42") }!!
        assertEquals(listOf(3, 11, 17, 28, 40, 49), kept.grids!!.single().numbers!!.toList())
        assertEquals("42", LotteryManager.drawState.draw?.id)
        // The draw's first grid: the player is offered the draws' notifications.
        assertTrue(played.supportFragmentManager.findFragmentByTag("dialog") is PushOptinDialogFactory.PushOptinDialog)

        LotteryDatabase(app).use { it.writableDatabase.execSQL("DELETE FROM grids") }
        local.server.put("api/v1/tel/players/" + LotteryApi.deviceId(app) + "/grids", "[]")
        val refused = post(LotteryGridLite(intArrayOf(3, 11, 17, 28, 40), intArrayOf(7)))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        val dialog = refused.supportFragmentManager.findFragmentByTag("dialog") as DialogFactory.MessageDialog
        assertEquals("Votre grille doit compter 6 numéros différents, de 1 à 49.", dialog.requireArguments().getString("message"))
        assertEquals("[]", storedGrids())
        assertNull(LotteryDatabase(app).use { it.getDraw("42") }!!.grids)
    }

    @Test
    fun aPlayerWithAnExtraGridLeftPlaysOneGridMoreThanTheDrawAllows() {
        val grid = { LotteryGrid().apply { numbers = intArrayOf(1, 2, 3, 4, 5, 6); icons = intArrayOf(1) } }
        LotteryDatabase(app).use { it.saveDraw(draw().apply { grids = arrayListOf(grid(), grid(), grid()) }) }
        LotteryManager.state.remainingExtraGrids = 1

        val played = post(LotteryGridLite(intArrayOf(3, 11, 17, 28, 40, 49), intArrayOf(7)))
        assertEquals(Activity.RESULT_OK, shadowOf(played).resultCode)
        assertTrue(storedGrids()!!.contains("[3,11,17,28,40,49]"))
    }

    @Test
    fun aPlayerWhoTookTheNewsPushesTakesTheDrawsWithoutBeingAsked() {
        PushOptin.optIn(app, "is_optin_push_news")   // the main screen's opt-in
        val played = post(LotteryGridLite(intArrayOf(3, 11, 17, 28, 40, 49), intArrayOf(7)))
        assertNull(played.supportFragmentManager.findFragmentByTag("dialog"))
        assertTrue(PushOptin.isOptedIn(app, "is_optin_push_lottery"))
    }
}
