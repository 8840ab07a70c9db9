package com.smartadserver.android.library.mediation

import android.app.Activity
import android.app.Application
import android.webkit.CookieManager
import com.smartadserver.android.library.SASInterstitialView
import com.smartadserver.android.library.exception.SASAdDisplayException
import com.smartadserver.android.library.model.SASReward
import com.smartadserver.android.library.network.SASWebviewCookieJar
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView
import com.smartadserver.android.library.ui.SASAdView
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import localserver.LocalServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The Smart SDK's mediation adapters as the SDK asks them for an ad (the networks' servers are not reached),
// and its WebView cookie jar.
@RunWith(RobolectricTestRunner::class)
class SASMediationAdaptersTest {

    @get:Rule
    val local = LocalServerRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<String>()
    private val handler = object : SASMediationSDKAdapter.AdRequestHandler {
        override fun a(error: String) { errors += error }
        override fun a(content: SASMediationAdContent) {}
        override fun e() {}
        override fun b() {}
        override fun a(transactionId: String, result: Int, outcome: Int) {}
        override fun a(transactionId: String, reward: SASReward) {}
    }

    @Test
    fun adaptersTakeInterstitialsWithTheirKeysOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = SASAdView(activity)
        val interstitial = SASInterstitialView(activity)

        SASOguryAdapter().a(activity, banner, hashMapOf(), handler)
        SASTapJoyAdapter().a(activity, interstitial, hashMapOf("appSDKKey" to "key"), handler)
        SASVungleAdapter().a(activity, SASInterstitialView(app), hashMapOf(), handler)
        assertEquals(listOf(
            "Ogury ad mediation only supports presageInterstitial ad placements",
            "TapJoy's SDKKey or PlacementName is null or empty.",
            "Vungle ad mediation requires that the smart AdServer SASAdView be created with an Activity as context parameter"), errors)

        // An accepted request: the network has no ad.
        errors.clear()
        SASOguryAdapter().a(activity, interstitial, hashMapOf("apikey" to "k"), handler)
        assertEquals("Ad not found", errors[0])
    }

    @Test
    fun adinCubeShowsNoInterstitialOrRewardedVideoThatIsNotReady() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = SASAdinCubeAdapter()
        adapter.a(activity, SASInterstitialView(activity), hashMapOf("APPLICATION_ID" to "app"), handler)
        assertEquals("No AdinCube Interstitial ready to display",
            assertThrows(SASAdDisplayException::class.java) { adapter.a().c() }.message)

        adapter.a(activity, SASRewardedInterstitialView(activity), hashMapOf("adType" to "2", "reward" to "{\"currency\":\"coins\",\"amount\":\"5\"}"), handler)
        assertEquals("No AdinCube Rewarded video ready to display",
            assertThrows(SASAdDisplayException::class.java) { adapter.a().c() }.message)
    }

    @Test
    fun theCookieJarSharesTheWebViewsCookies() {
        val url = "https://ads.example/call".toHttpUrl()
        CookieManager.getInstance().setCookie(url.toString(), "a=1")
        CookieManager.getInstance().setCookie(url.toString(), "b=2")

        val cookies = SASWebviewCookieJar.sharedInstance.loadForRequest(url)
        assertEquals(listOf("a", "b"), cookies.map { it.name })

        SASWebviewCookieJar.sharedInstance.saveFromResponse(url, listOf(Cookie.parse(url, "c=3")!!))
        assertTrue(CookieManager.getInstance().getCookie(url.toString()).contains("c=3"))
        assertEquals(emptyList<Cookie>(), SASWebviewCookieJar.sharedInstance.loadForRequest("https://other.example/".toHttpUrl()))
    }
}
