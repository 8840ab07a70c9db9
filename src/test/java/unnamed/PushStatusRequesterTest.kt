package unnamed

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.zenbetix.adsmanager.cmp.ConsentActivity

// The main screen's start check (MainActivity.onAppLaunched -> PushStatusRequester): the consent
// screen opens when the app's display rules ask for it; otherwise the CMP decides (its stand-in
// has no message to show) and the callback says that nothing was shown.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushStatusRequesterTest {

    private fun helper(config: ConsentConfig?) =
        ConsentHelper(RuntimeEnvironment.getApplication(), 1, "app.example", 2, "3", false, null, config, null)

    private fun check(helper: ConsentHelper): Pair<FragmentActivity, Boolean?> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var shown: Boolean? = null
        PushStatusRequester.request(helper, activity) { shown = it }
        shadowOf(Looper.getMainLooper()).idle()
        return activity to shown
    }

    @Test
    fun aNeverValidatedConsentOpensTheConsentScreen() {
        val (activity, shown) = check(helper(ConsentConfig(4)))

        assertEquals(true, shown)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ConsentActivity::class.java.name, intent.component?.className)
        assertEquals(4L, intent.getLongExtra("CONSENT_CUSTOM_VERSION", 0))
        assertEquals(1, intent.getIntExtra("ACCOUNT_ID", -1))
    }

    @Test
    fun theStartConsentScreenMustBeAnswered() {
        val (activity, _) = check(helper(ConsentConfig(4)))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(false, intent.getBooleanExtra("CAN_BE_DISMISSED", true))
        assertEquals(false, intent.getBooleanExtra("CONSENT_SHOW_PM", true))
    }

    @Test
    fun withoutDisplayRulesTheCmpDecidesAndNothingIsShown() {
        val (activity, shown) = check(helper(null))

        assertEquals(false, shown)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
