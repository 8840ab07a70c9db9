package elleria.section.lottery.ui.onboarding

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import elleria.R
import elleria.section.lottery.library.model.LotteryDraw
import elleria.section.lottery.library.model.LotteryGrid
import localserver.LocalServerRule
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.LotteryApi
import unnamed.LotteryDatabase
import unnamed.LotteryDialog
import unnamed.LotteryManager
import java.time.Duration

// The lottery's onboarding (LotteryOnBoardingActivity): the remote config's texts, the player's
// state read from the server (GET api/v1/tel/players/{DEVICE_ID}, draws/next); its button opens the
// lottery's grid page when the player may play, else says why not.
@RunWith(RobolectricTestRunner::class)
class LotteryOnBoardingActivityTest {

    @get:Rule
    val local = LocalServerRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun open(): LotteryOnBoardingActivity {
        val activity = Robolectric.buildActivity(LotteryOnBoardingActivity::class.java).setup().get()
        settle(Duration.ofMillis(50), 100) { LotteryManager.getState().isInitialized }
        return activity
    }

    @Test
    fun withNoFetchedValueTheAppsDefaultsGiveTheTexts() {
        val onboarding = open()
        assertEquals("Tentez votre chance", onboarding.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Jouer", onboarding.findViewById<Button>(R.id.button).text.toString())
    }

    @Test
    fun theButtonOpensTheGridPageWhenThePlayerMayPlay_elseTheDialogSaysWhy() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(LotteryManager.CONFIG_KEY to
            """{"onboarding":{"title":"La loterie","message":"<b>Jouez</b> chaque semaine","button_text":"Jouer"}}"""))
        local.server.put("api/v1/tel/players/" + LotteryApi.deviceId(app), """{"draws":[],"remainingExtraGrids":0}""")
        local.server.put("api/v1/tel/draws/next", """{"id":"9","date":"now+86400",
            "config":{"selectableNumbers":6,"totalNumbers":49,"selectableIcons":1,"totalIcons":10,"gridsByPlayer":2}}""")

        val onboarding = open()
        assertEquals("La loterie", onboarding.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Jouez chaque semaine", onboarding.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("9", LotteryManager.getState().currentDraw?.id)
        onboarding.findViewById<Button>(R.id.button).performClick()
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals("elleria.section.lottery.ui.main.LotteryMainActivity", next.component?.className)
        assertEquals(1, next.getIntExtra("extra_index", -1))
        assertTrue(onboarding.isFinishing)
        assertTrue(LotteryManager.isOnboardingSeen(app))

        // Both grids of draw 9 already played: the player is told, the screen stays.
        val played = LotteryDraw().apply {
            id = "9"; date = LotteryManager.getState().currentDraw!!.date
            grids = arrayListOf(LotteryGrid().apply { id = "a" }, LotteryGrid().apply { id = "b" })
        }
        LotteryDatabase(app).use { it.saveDraw(played) }
        val again = open()
        again.findViewById<Button>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.supportFragmentManager.findFragmentByTag("dialog") is LotteryDialog)
        assertNull(shadowOf(again).nextStartedActivity)
        assertFalse(again.isFinishing)
    }
}
