package elleria.sections.onboarding.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.OnboardingLauncher
import unnamed.PrefsHelper

// The onboarding: the main screen starts it once the app has been opened before (OnboardingLauncher:
// from the second launch, signed out, not shown in the last 30 minutes, not turned off); its pages
// advance, and its button goes back to the main screen and turns it off.
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Before
    fun setUp() {
        local.server.put("prismav2/broadcasts", """{"data":[]}""")
        // Online: the onboarding needs the internet.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the main screen, as a launch of the app, and gives the intents that it started. */
    private fun launchMain(): List<Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup().get()
        idle()
        return generateSequence { shadowOf(main).nextStartedActivity }.toList()
    }

    private fun List<Intent>.onboarding() = firstOrNull { it.component?.className == OnboardingActivity::class.java.name }

    @Test
    fun theMainScreenStartsTheOnboardingWhoseButtonGoesBackToItForGood() {
        assertEquals(null, launchMain().onboarding())
        val intent = launchMain().onboarding()!!

        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, intent).let(local::closeAfter).setup()
        val onboarding = controller.get()
        val pager = onboarding.findViewById<androidx.viewpager2.widget.ViewPager2>(fr.playsoft.elleria.R.id.view_pager)
        idleUntil(2_000) { pager.adapter!!.itemCount != 0 }
        assertEquals(3, pager.adapter!!.itemCount)
        pager.currentItem = 1
        pager.currentItem = 2
        idle()
        assertEquals(2, pager.currentItem)
        onboarding.onBackPressed()
        assertEquals(1, pager.currentItem)

        onboarding.findViewById<android.view.View>(fr.playsoft.elleria.R.id.signup_button).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        assertTrue(onboarding.isFinishing)

        // Turned off: past its 30-minute window too, the next launches don't show it.
        PrefsHelper.putLong2(RuntimeEnvironment.getApplication(), "pref_time_onboarding", 1L)
        assertEquals(null, launchMain().onboarding())
    }

    @Test
    fun onceShownItWaitsHalfAnHourBeforeTheNextLaunchShowsIt() {
        launchMain()
        val main = Robolectric.buildActivity(MainActivity::class.java).let(local::closeAfter).setup().get()
        val launcher = GlobalContext.get().get<OnboardingLauncher>()
        val app = RuntimeEnvironment.getApplication()

        launcher.recordOnboardingTime()
        assertFalse(launcher.launchOnboardingIfNeeded(main))

        PrefsHelper.putLong2(app, "pref_time_onboarding", System.currentTimeMillis() - 31 * 60 * 1000L)
        assertTrue(launcher.launchOnboardingIfNeeded(main))
    }
}
