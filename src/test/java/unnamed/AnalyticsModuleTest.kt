package unnamed

import android.app.Application
import androidx.preference.PreferenceManager
import com.batch.android.Batch
import com.google.android.gms.analytics.GoogleAnalytics
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenbetix.witness.analytics.gan.GANImpl

// The analytics module (trackingModule) that the application's Koin starts: the hub is set up at the start with the
// trackers; without an answered consent no hit leaves, with it a screen's view and event reach Google Analytics.
@RunWith(RobolectricTestRunner::class)
class AnalyticsModuleTest {

    @get:Rule
    val server = LocalServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    private fun gaHits() = GoogleAnalytics.getInstance(app).newTracker(app.getString(R.string.gan_tracker_id)).sentHits

    private class Consent(override val enumValue: PermissionState) : EnumLookup {
        override val key = "consent"
        override val rawValue: String? = null
        override fun parseValue(value: String): PermissionState? = null
    }

    /** The application's modules again, with the consent that the user gave. */
    private fun restartKoinWithConsent(state: PermissionState) {
        stopKoin()
        startKoin {
            androidContext(app)
            modules(coreModule + networkModule + repositoryModule + adsModule + trackingModule + accountModule +
                module(override = true) { single<EnumLookup> { Consent(state) } })
        }
    }

    @Test
    fun theAppStartSetsUpTheHubAndSendsNoHitBeforeTheConsentIsAnswered() {
        val koin = GlobalContext.get()
        // the consent platform has no answer on this device
        assertEquals(PermissionState.NOT_ANSWERED, koin.get<EnumLookup>().enumValue)
        assertTrue(AnalyticsManager.isEnabled2())
        koin.get<GANImpl>()
        assertFalse(koin.get<AnalyticsBase>().isEnabled)
        val before = gaHits().size

        Analytics.trackScreen(app, "home")
        Analytics.trackEvent("open/guide/tonight", app)

        assertEquals(before, gaHits().size)
    }

    @Test
    fun withTheConsentAScreenAndAnEventReachGoogleAnalytics() {
        restartKoinWithConsent(PermissionState.GRANTED)
        assertFalse(AnalyticsManager.isEnabled2())
        assertTrue(GlobalContext.get().get<AnalyticsBase>().isEnabled)
        val before = gaHits().size

        Analytics.trackScreen(app, "home")
        Analytics.trackEvent("open/guide/tonight", app)

        val hits = gaHits().drop(before)
        assertEquals(listOf("screenview", "event"), hits.map { it["&t"] })
        assertEquals("home", hits[0]["&cd"])
        assertEquals("1", hits[0]["&aip"])
        assertEquals(listOf("open", "guide", "tonight"), listOf(hits[1]["&ec"], hits[1]["&ea"], hits[1]["&el"]))
    }

    /** The settings' analytics switch, as the user turns it. */
    private fun setAnalyticsSwitch(enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.pref_key_analytics_enabled), enabled).commit()
        Analytics.applyEnabled(app, enabled)
    }

    @Test
    fun aUserWhoOptedOutSendsNothingEvenWithTheConsent() {
        setAnalyticsSwitch(false)
        restartKoinWithConsent(PermissionState.GRANTED)
        assertFalse(GlobalContext.get().get<AnalyticsBase>().isEnabled)
        val before = gaHits().size

        Analytics.trackScreen(app, "home")

        assertEquals(before, gaHits().size)
    }

    @Test
    fun theTrackerOfTheScreensSendsTheirEventsUntilTheSettingsSwitchIsTurnedOff() {
        restartKoinWithConsent(PermissionState.GRANTED)
        val tracker = GlobalContext.get().get<AnalyticsTracker>()
        val before = gaHits().size

        AnalyticsTracker.trackFormattedEvent(app, R.string.analytics_onboarding_page, 2)
        val hit = gaHits().drop(before).single()
        assertEquals(listOf("onboarding", "swipe", "page 2"), listOf(hit["&ec"], hit["&ea"], hit["&el"]))
        // the onboarding is shown: the push tracker's user attribute
        tracker.resetSession(app)
        assertEquals(true, Batch.User.getAttributes()["onboarding_display"])

        setAnalyticsSwitch(false)
        AnalyticsTracker.trackScreenFromResource(app, R.string.stat_about)
        assertEquals(before + 1, gaHits().size)
    }
}
