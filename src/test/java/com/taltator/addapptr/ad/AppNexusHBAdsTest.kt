package com.taltator.addapptr.ad

import android.app.Activity
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.ad.banners.AppNexusHBDFPBanner
import com.taltator.addapptr.ad.banners.AppNexusHBMoPubBanner
import com.taltator.addapptr.ad.fullscreens.AppNexusHBDFPFullscreen
import com.taltator.addapptr.ad.fullscreens.AppNexusHBMoPubFullscreen
import com.mopub.mobileads.MoPubView
import com.taltator.addapptr.module.TargetingInformation
import localserver.LocalServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// AATKit's header-bidding networks: a price check (no bidder answers) and then the ad server's load, whose
// outcome each network reports to the SDK's listener; their ad keys are checked first.
@RunWith(RobolectricTestRunner::class)
class AppNexusHBAdsTest {

    @get:Rule
    val local = LocalServerRule()

    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val events = ArrayList<String>()
    private val listener = Ad.Listener { _, event, detail -> events.add("$event $detail") }
    private val keywords = TargetingInformation(mapOf("genre" to listOf("film", "sport")))

    private fun <T : Ad> T.heard(): T = apply { setListener(listener) }

    @Test
    fun aBidlessAdManagerLoadReportsItsFailure() {
        val banner = AppNexusHBDFPBanner().heard()
        assertTrue(banner.load(activity, "12345:/6789/home", BannerSize.Banner300x250, keywords))
        assertEquals(listOf("failed error code 3"), events)

        assertTrue(AppNexusHBDFPFullscreen().heard().load(activity, "12345:/6789/inter", BannerSize.Banner320x53, keywords))
        assertEquals("failed error code 3", events.last())
    }

    @Test
    fun adKeysNeedANumericPlacementAndTheRightFormat() {
        assertFalse(AppNexusHBDFPBanner().heard().load(activity, "home:/6789/home", BannerSize.Banner320x53, keywords))
        assertFalse(AppNexusHBDFPFullscreen().heard().load(activity, "12345", BannerSize.Banner320x53, keywords))
        assertFalse(AppNexusHBMoPubBanner().heard().load(activity, "12345:fullscreen:unit", BannerSize.Banner320x53, keywords))
        assertFalse(AppNexusHBMoPubFullscreen().heard().load(activity, "12345:unit", BannerSize.Banner320x53, keywords))
        assertEquals(listOf("failed cannot parse placementId.", "failed adId doesn't have enough arguments.",
            "failed Wrong ad format provided for AppNexusHB MoPub banner.", "failed adId doesn't have enough arguments."), events)
    }

    @Test
    fun aMoPubLoadCarriesTheKeywordsAndReportsTheUnstartedSdksFailure() {
        val banner = AppNexusHBMoPubBanner().heard()
        assertTrue(banner.load(activity, "12345:Banner:unit", BannerSize.Banner320x53, keywords))
        assertEquals("genre:film,genre:sport", (banner.bannerView as MoPubView).keywords)
        val fullscreen = AppNexusHBMoPubFullscreen().heard()
        assertTrue(fullscreen.load(activity, "12345:Fullscreen:unit", BannerSize.Banner320x53, keywords))
        // MoPub is not started (AATKit's MoPubHelper): its request has no address, and the failure reaches the placement.
        idleUntil { events.isNotEmpty() }
        assertTrue(events.toString(), events.isNotEmpty() && events.all { it == "failed UNSPECIFIED" })
        assertFalse(fullscreen.showInternal())
    }
}
