package elleria.library.pmc

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.analytics.GoogleAnalytics
import com.torvito.android.api.pojo.LegalInfo
import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.ui.TorviToActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.EnumLookup
import unnamed.PermissionState
import unnamed.R
import unnamed.accountModule
import unnamed.adsModule
import unnamed.coreModule
import unnamed.networkModule
import unnamed.repositoryModule
import unnamed.trackingModule

// The app's configuration of the sign-in library, which the manifest names (meta-data PMCConfigurator):
// the sign-in screens hear of the flow's steps through TorviToManager's listener, the app's
// ActivityMessages, whose screens and events reach the app's analytics (Google Analytics, consent given).
@RunWith(RobolectricTestRunner::class)
class AppPMCConfiguratorTest {

    @get:Rule
    val server = LocalServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private class Consent(override val enumValue: PermissionState) : EnumLookup {
        override val key = "consent"
        override val rawValue: String? = null
        override fun parseValue(value: String): PermissionState? = null
    }

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // the application's modules, with the user's consent to the analytics
        stopKoin()
        startKoin {
            androidContext(app)
            modules(coreModule + networkModule + repositoryModule + adsModule + trackingModule + accountModule +
                module(override = true) { single<EnumLookup> { Consent(PermissionState.GRANTED) } })
        }
    }

    private fun gaHits() = GoogleAnalytics.getInstance(app).newTracker(app.getString(R.string.gan_tracker_id)).sentHits

    @Test
    fun theSignInHubsStepsAndItsLegalRefusalReachTheAppsAnalytics() {
        val before = gaHits().size
        val hub = Robolectric.buildActivity(TorviToActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the welcome screen, on resume: the sign-in's start screen
        val screens = gaHits().drop(before).filter { it["&t"] == "screenview" }.map { it["&cd"] }
        assertTrue(screens.toString(), "account/login" in screens)

        // the legal dialog that the account's screens show; the user refuses the terms: the hub signs out and
        // tells the app's listener (its onPause step)
        val seen = gaHits().size
        hub.showLegalDialog(hub, true, LegalUserInfo(LegalInfo("cgu", 3), LegalInfo("cdd", 2)), null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val event = gaHits().drop(seen).single { it["&t"] == "event" }
        assertEquals(listOf("account", "screen", "pause"), listOf(event["&ec"], event["&ea"], event["&el"]))
    }
}
