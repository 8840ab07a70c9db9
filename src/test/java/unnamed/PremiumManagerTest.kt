package unnamed

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import elleria.LicenseType
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The manifest's application (elleria.App) starts Koin; the premium rules read the remote
// configuration and the launch statistics from it.
@RunWith(RobolectricTestRunner::class)
class PremiumManagerTest {

    private lateinit var app: Application
    private lateinit var launches: ApiConfig

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // PrefsHelper keeps the preferences of the first application it saw: start each test empty.
        PrefsHelper.getPrefs(app).edit().clear().commit()
        launches = ApiConfig(app)
        loadKoinModules(module(override = true) {
            single { RemoteConfigHelper(app, 0, true) }
            single { launches }
        })
    }

    @get:Rule
    val appState = AppStateRule()

    private fun remoteConfig(adsEnabled: Boolean, premiumLaunches: Long) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("ads_enabled" to adsEnabled, "ads_nb_premium_launch" to premiumLaunches, "ads_interstitials_enabled" to true)
        )
    }

    @Test
    fun aNewUserIsTemporaryPremiumUntilTheLaunchLimitThenFree() {
        remoteConfig(adsEnabled = true, premiumLaunches = 3)
        val manager = PremiumManager(app, true, false)
        repeat(3) { launches.registerLaunch() }

        manager.refreshPremiumLevel()
        assertEquals("PREMIUM_TEMPORARY", manager.getPremiumLevelName())
        assertTrue(manager.isPremium)
        assertFalse(manager.canShowInterstitial())

        launches.registerLaunch()
        manager.refreshPremiumLevel()
        assertEquals("NOT_PREMIUM", manager.getPremiumLevelName())
        assertTrue(manager.isFreeUser)
        assertTrue(manager.canShowInterstitial())
        // Once one is shown, the next waits a minute.
        manager.recordInterstitialShown()
        assertFalse(manager.canShowInterstitial())
    }

    @Test
    fun aLicenceMakesTheUserPremiumAndAdFree() {
        remoteConfig(adsEnabled = true, premiumLaunches = 0)
        launches.registerLaunch()
        val manager = PremiumManager(app, true, false)
        manager.refreshPremiumLevel()
        val changes = mutableListOf<Pair<Int, Int>>()
        manager.addPremiumChangeListener(object : PremiumManager.PremiumChangeListener {
            override fun onPremiumLevelChanged(oldPremiumLevel: Int, newPremiumLevel: Int) {
                changes.add(oldPremiumLevel to newPremiumLevel)
            }
        })

        manager.applyLicenseType(LicenseType.LICENSE_SUBSCRIPTION_YEARLY)

        assertEquals(listOf(0 to 4), changes)
        assertEquals("PSY", manager.getPremiumLevelCode())
        assertTrue(launches.isAdFree())
        assertFalse(manager.canShowStandardAds())
    }

    @Test
    fun adsSwitchedOffRemotelyMakeEveryoneOtherPremium() {
        remoteConfig(adsEnabled = false, premiumLaunches = 0)
        repeat(2) { launches.registerLaunch() }
        val manager = PremiumManager(app, true, false)

        manager.refreshPremiumLevel()

        assertEquals("PREMIUM_OTHER", manager.getPremiumLevelName())
        assertFalse(manager.canShowAds())
    }
}
