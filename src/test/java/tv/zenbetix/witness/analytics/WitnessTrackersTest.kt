package tv.zenbetix.witness.analytics

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import localserver.AppStateRule
import localserver.waitUntil
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenbetix.witness.analytics.firebase.FirebaseImpl
import tv.zenbetix.witness.analytics.gan.ReferrerReceiver
import unnamed.Analytics
import unnamed.AnalyticsManager
import unnamed.AppAnalytics
import unnamed.PremiumManager
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import unnamed.AnalyticsProvider
import unnamed.SectionConfig
import unnamed.CustomProperty
import unnamed.TrackedContext
import java.lang.ref.SoftReference

// The witness trackers, through the analytics hub: Firebase gets a screen_view per screen and a user_action per event, with
// the hub's custom properties as user properties; the install referrer's utm parameters are kept.
@RunWith(RobolectricTestRunner::class)
class WitnessTrackersTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    // The hub subscribes its streams on the io scheduler: run them on the calling thread, so that init
    // is listening when it returns (an event sent before would be dropped)
    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @get:Rule
    val appState = AppStateRule()

    private class Screen(override val screenName: String?, private val context: Context) : TrackedContext {
        override fun getTitle(): String? = null
        override fun contextReference() = SoftReference(context)
    }

    @Test
    fun firebaseLogsScreensAndEventsWithTheUserProperties() {
        val firebase = FirebaseImpl()
        AnalyticsManager.init(SectionConfig.Builder(app).setLazyAnalyticsProviders(arrayOf(lazy<AnalyticsProvider> { firebase })).build())
        AnalyticsManager.addProperties(CustomProperty(5, "premium_level", "free"))
        val analytics = FirebaseAnalytics.getInstance(app)
        val before = analytics.loggedEventNames.size

        AnalyticsManager.trackContext(Screen("home", app))
        Thread.sleep(200)
        AnalyticsManager.trackEvent("guide", "open", "tonight")

        waitUntil(5_000) { analytics.loggedEventNames.size >= before + 2 }
        assertEquals(listOf("screen_view", "user_action"), analytics.loggedEventNames.drop(before))
        val screen = analytics.loggedEventParams[before]
        assertEquals("home", screen.getString("screen_name"))
        assertEquals("direct", screen.getString("source"))
        val event = analytics.loggedEventParams[before + 1]
        assertEquals("guide", event.getString("category"))
        assertEquals("open", event.getString("action"))
        assertEquals("tonight", event.getString("label"))
        assertEquals("free", analytics.userProperties["premium_level"])
    }

    @Test
    fun theScreensEventsAndViewsReachTheTrackers() {
        loadKoinModules(module(override = true) { single { PremiumManager(app, false, false) } })
        val firebase = FirebaseImpl()
        AnalyticsManager.init(SectionConfig.Builder(app).setLazyAnalyticsProviders(arrayOf(lazy<AnalyticsProvider> { firebase })).build())
        AppAnalytics(app, true)
        val analytics = FirebaseAnalytics.getInstance(app)
        val before = analytics.loggedEventNames.size

        Analytics.trackEvent("open/guide/tonight/20h", app)
        Analytics.trackEvent("not-an-event-label", app)
        Thread.sleep(200)
        Analytics.trackScreen(app, "home")

        waitUntil(5_000) { analytics.loggedEventNames.size >= before + 2 }
        Thread.sleep(100)
        assertEquals(listOf("user_action", "screen_view"), analytics.loggedEventNames.drop(before))
        val event = analytics.loggedEventParams[before]
        assertEquals("open", event.getString("category"))
        assertEquals("guide", event.getString("action"))
        assertEquals("tonight/20h", event.getString("label"))
        assertEquals("home", analytics.loggedEventParams[before + 1].getString("screen_name"))
    }

    @Test
    fun theInstallReferrerKeepsOnlyItsUtmParameters() {
        val intent = Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("referrer", "utm_source=store&utm_medium=cpc&utm_campaign=spring%20sale&gclid=123")

        ReferrerReceiver().onReceive(app, intent)

        val prefs = app.getSharedPreferences("REF", Context.MODE_PRIVATE)
        assertEquals("store", prefs.getString("utm_source", null))
        assertEquals("spring sale", prefs.getString("utm_campaign", null))
        assertFalse(prefs.contains("gclid"))
    }

    @Test
    fun anIntentWithoutReferrerStoresNothing() {
        ReferrerReceiver().onReceive(app, Intent("com.android.vending.INSTALL_REFERRER"))

        assertNull(app.getSharedPreferences("REF", Context.MODE_PRIVATE).getString("utm_source", null))
    }
}
