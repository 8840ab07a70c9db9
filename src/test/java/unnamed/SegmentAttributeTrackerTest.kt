package unnamed

import android.app.Activity
import android.app.Application
import com.batch.android.Batch
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The push tracker (SegmentAttributeTracker on BatchTracker, Batch SDK stand-in): the analytics hub sets it
// up at the app's start; the first screen sends the user's attributes; the settings' push switch changes
// the news segment; the SDK is opted in only once the consent is answered.
@RunWith(RobolectricTestRunner::class)
class SegmentAttributeTrackerTest {

    @get:Rule
    val server = LocalServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun theAppStartSetsUpTheBatchTrackerAndTheFirstScreenSendsTheUserAttributes() {
        // the hub (built at Koin's start) asked the push tracker for the push state
        assertNotNull(Batch.getConfig())
        assertTrue(GlobalContext.get().get<Tracker>() is SegmentAttributeTracker)
        assertTrue(Batch.User.getAttributes().isEmpty())

        Robolectric.buildActivity(Activity::class.java).setup()

        val attributes = Batch.User.getAttributes()
        assertEquals(false, attributes["is_connected"])
        assertEquals(false, attributes["is_premium"])
        assertEquals(false, attributes["is_optin_push_news"])
        assertEquals(false, attributes["has_custom_guid"])
        assertFalse(attributes.containsKey("user_firstname"))
    }

    @Test
    fun thePushSwitchOfTheSettingsStoresTheNewsSegmentAndSendsIt() {
        Robolectric.buildActivity(Activity::class.java).setup()

        Tracker.enable(app, "is_optin_push_news")
        assertTrue(PushOptin.isOptedIn(app, "is_optin_push_news"))
        assertTrue(Tracker.isEnabled(app, "is_optin_push_news"))
        assertEquals(true, Batch.User.getAttributes()["is_optin_push_news"])

        Tracker.disable(app, "is_optin_push_news")
        assertFalse(PushOptin.isOptedIn(app, "is_optin_push_news"))
        assertEquals(false, Batch.User.getAttributes()["is_optin_push_news"])
    }

    @Test
    fun theSdkIsOptedInOnlyOnceTheConsentIsAnswered() {
        GlobalContext.get().get<Tracker>()
        assertEquals(false, Batch.isOptedIn())

        stopKoin()
        startKoin {
            androidContext(app)
            modules(coreModule + networkModule + repositoryModule + adsModule + trackingModule + accountModule +
                module(override = true) { single<EnumLookup> { Consent(PermissionState.GRANTED) } })
        }
        GlobalContext.get().get<Tracker>()
        assertEquals(true, Batch.isOptedIn())
    }

    private class Consent(override val enumValue: PermissionState) : EnumLookup {
        override val key = "consent"
        override val rawValue: String? = null
        override fun parseValue(value: String): PermissionState? = null
    }
}
