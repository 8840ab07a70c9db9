package com.taltator.addapptr.ad

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.ad.fullscreens.CriteoFullscreenActivity
import com.taltator.addapptr.ad.nativeads.RubiconNativeAd
import com.taltator.addapptr.ad.networkhelpers.OguryHelper
import com.taltator.addapptr.ad.vast.LoopMeVASTAd
import com.taltator.addapptr.ad.vast.ThirdpresenceVASTAd
import com.taltator.addapptr.module.TargetingInformation
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AddapptrAdProvider
import unnamed.PermissionState

// The ad SDK's network code: its fullscreen ad screen, the VAST networks' requests under the consent that the
// app's ads provider gave the SDK, and Ogury's ad keys.
@RunWith(RobolectricTestRunner::class)
class AdNetworksTest {

    @get:Rule
    val local = LocalServerRule()

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun userConsent(state: PermissionState) = AddapptrAdProvider(app, null, -1).configure(app, state, state)

    @Test
    fun aFullscreenAdShowsItsPageAndTellsTheSdkWhenItCloses() {
        val intent = Intent(app, CriteoFullscreenActivity::class.java)
            .putExtra(CriteoFullscreenActivity.INTENT_HTML, "<p>ad</p>").putExtra(CriteoFullscreenActivity.INTENT_BASE_URL, "https://ads.example/")
        val activity = Robolectric.buildActivity(CriteoFullscreenActivity::class.java, intent).setup().get()
        assertEquals("<p>ad</p>", shadowOf(findWebView(activity)).lastLoadDataWithBaseURL.data)

        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == CriteoFullscreenActivity.ActivityFinish })
    }

    private fun findWebView(activity: Activity): android.webkit.WebView {
        val frame = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        return frame.getChildAt(0) as android.webkit.WebView
    }

    @Test
    fun vastRequestsFollowTheUsersConsentAndTheirAdKeys() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val thirdpresence = ThirdpresenceVASTAd().apply { setConfig(AdConfig(AdNetwork.APPNEXUS)) }
        userConsent(PermissionState.DECLINED)
        assertFalse(thirdpresence.load(activity, "abc:com.app", BannerSize.Banner320x53, TargetingInformation()))

        userConsent(PermissionState.GRANTED)
        assertTrue(thirdpresence.load(activity, "abc:com.app", BannerSize.Banner320x53, TargetingInformation()))
        val params = HashMap<String, String>()
        thirdpresence.putSDKRequestParameters(params, "abc:com.app:extra")
        assertEquals("abc", params["playerid"])
        assertEquals("com.app", params["bundleid"])
        assertThrows(IllegalArgumentException::class.java) { thirdpresence.putSDKRequestParameters(HashMap(), "abc:") }

        val loopMe = LoopMeVASTAd().apply { setConfig(AdConfig(AdNetwork.LOOPME)) }
        val loopMeParams = HashMap<String, String>()
        loopMe.putSDKRequestParameters(loopMeParams, "app-1")
        assertEquals("1", loopMeParams["user_consent"])
        assertNull(loopMeParams["lat"])
        userConsent(PermissionState.DECLINED)
        loopMe.putSDKRequestParameters(loopMeParams, "app-1")
        assertEquals("0", loopMeParams["user_consent"])
    }

    @Test
    fun aRubiconNativeAdNeedsItsFourKeyParts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        userConsent(PermissionState.DECLINED)
        val ad = RubiconNativeAd().apply { setConfig(AdConfig(AdNetwork.RUBICON)) }

        assertFalse(ad.load(activity, "account:site:zone", BannerSize.Banner320x53, TargetingInformation()))
        assertTrue(ad.load(activity, "account:site:zone:native", BannerSize.Banner320x53,
            TargetingInformation(mapOf("genre" to listOf("film")))))
    }

    @Test
    fun oguryKeysNameTheAssetAndTheAdUnit() {
        assertEquals("unit", OguryHelper.initAndExtractAdUnitId(app, "ogury:asset:unit"))
        assertEquals("unit", OguryHelper.initAndExtractAdUnitId(app, "asset:unit"))
        assertNull(OguryHelper.initAndExtractAdUnitId(app, "asset"))
        // The SDK starts once per process, with one asset key.
        assertThrows(Exception::class.java) { OguryHelper.initAndExtractAdUnitId(app, "other:unit") }
    }
}
