package tv.zenbetix.adsmanager

import android.app.Application
import android.view.View
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.shownTextsOnce
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.cmp.ConsentActivity
import unnamed.AdsLoader
import unnamed.ConsentHelper
import unnamed.EnumLookup
import unnamed.ImageLoaderConfig
import unnamed.InterstitialPresenter
import unnamed.PermissionState
import unnamed.PremiumManager

// The ads manager as the app starts it (App: the device's ads configuration, the ad SDK's provider, the
// user's consent) and as the home's program lists place its banners between the programs.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AdsManagerTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    /** The user's consent as the consent platform would report it. */
    private class Consent(var state: PermissionState) : EnumLookup {
        override val key = "consent"
        override val rawValue: String? = null
        override fun parseValue(value: String) = state
        override val enumValue get() = state
    }

    private val consent = Consent(PermissionState.NOT_ANSWERED)
    private val app: Application = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // The ads manager is static: an earlier test class may have left its ads loaded and running. App's ads
        // start comes later, on the main looper.
        forgetAds()
        // Before the main looper runs App's ads start, which reads the consent from Koin.
        loadKoinModules(module(override = true) { single<EnumLookup> { consent } })
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        // The ads manager is static: the next test's application starts without its ads.
        forgetAds()
    }

    private fun forgetAds() =
        AdsLoader.init(ImageLoaderConfig.ImageLoaderConfigBuilder(app).setProviders(arrayOf()).setMemoryCache(true).setConfig("{}").build())

    private fun configLoaded() = AdsLoader.getLoadedAdByAlias("wBannerHomeHPTop") != null

    private fun adsRunning() = configLoaded() && !AdsLoader.isEnabled()

    private fun homeTexts(until: (List<String>) -> Boolean): List<String> {
        val items = (0 until 12).map { i ->
            """{"id":${500 + i},"title":"Programme $i","startedAt":"2025-12-15T20:00:00Z","duration":3000,"program":{"id":${100 + i},"formatGenre":{"genre":{"name":"Série"}}},
               "channel":{"id":${i + 1},"title":"Canal ${i + 1}","channelBouquets":[{"channelNumber":${i + 1},"bouquet":{"id":5,"isDefault":true}}]}}"""
        }
        local.server.put("prismav2/broadcasts", """{"data":[${items.joinToString(",")}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get()
        return shownTextsOnce(activity, done = until)
    }

    @Test
    fun theHomeListShowsABannerBetweenThePrograms() {
        consent.state = PermissionState.GRANTED
        assertTrue(idleUntil { adsRunning() })

        val shown = homeTexts { "Publicité" in it }

        assertTrue(shown.toString(), "Publicité" in shown)
        assertTrue("Programme 0" in shown)
    }

    @Test
    fun noAdBeforeTheUserAnswersTheConsent() {
        // Loaded, the ads stay paused (an earlier test's load may still end first: the last load decides).
        assertTrue(idleUntil { configLoaded() && AdsLoader.isEnabled() })
        assertNull(AdsLoader.getAd(app, screenOwner(), "wBannerHomeHPTop"))

        // The user answers in the consent screen (the privacy manager, as the settings open it); the screen tells
        // the ads manager, and the ads start then.
        consent.state = PermissionState.DECLINED
        val intent = ConsentHelper.createIntent(1, "property", 2, "pm", app, false, true, null, true, 0L)
        Robolectric.buildActivity(ConsentActivity::class.java, intent).setup()
        idleUntil { !AdsLoader.isEnabled() }

        assertFalse(AdsLoader.isEnabled())
    }

    @Test
    fun aPaidUserSeesNoAd() {
        consent.state = PermissionState.GRANTED
        assertTrue(idleUntil { adsRunning() })

        app.get<PremiumManager>().setPremiumLevel(3)

        assertTrue(AdsLoader.isEnabled())
        val shown = homeTexts { "Programme 0" in it }
        assertTrue("Programme 0" in shown)
        assertFalse("Publicité" in shown)
    }

    @Test
    fun theHomeInterstitialAsksTheAdSdkAndTellsTheScreenThatNoneCame() {
        consent.state = PermissionState.GRANTED
        assertTrue(idleUntil { adsRunning() })
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get()
        val failures = mutableListOf<String?>()
        val listener = object : GenericAdInterstitial.Listener {
            override fun onLoadSuccess(view: View?) {}
            override fun onLoadFailure(message: String?) { failures += message }
        }

        // The SDK has no fullscreen ad: its broadcast reaches the screen's listener, nothing is shown.
        InterstitialPresenter.showInterstitial(activity, "wInterHome", null, listener, true)
        idleUntil { failures.isNotEmpty() }
        assertEquals(listOf<String?>("no ads available"), failures)

        // In ad-free mode no ad is asked for at all.
        app.get<PremiumManager>().setPremiumLevel(2)
        failures.clear()
        InterstitialPresenter.showInterstitial(activity, "wInterHome", null, listener, true)
        assertEquals(listOf<String?>("InterstitialPresenter AdsManager working in AdFree mode"), failures)
    }

    private fun screenOwner() = androidx.lifecycle.ProcessLifecycleOwner.get()
}
