package com.k.basemanager.Privacy

import android.preference.PreferenceManager
import com.google.common.eventbus.EventBus
import com.google.common.eventbus.Subscribe
import com.k.basemanager.EventBus.PrivacyEvent
import com.k.basemanager.Logger
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

// Consent of the com.k SDK: its own geo flags, the proximity SDK's flags, or IAB TCF (vendor 569 and
// purpose 1 both set, v1 or v2).
@RunWith(RobolectricTestRunner::class)
class PrivacyManagerV2Test {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val vendors569 = "0".repeat(568) + "1"

    @get:Rule
    val appState = AppStateRule()

    private fun manager(bus: EventBus = EventBus()) = PrivacyManagerV2(app, Logger("test", "1", false), bus)

    @Test
    fun noStoredConsentMeansNoConsent() {
        assertFalse(manager().hasConsent())
    }

    @Test
    fun tcfV2NeedsBothTheVendorAndTheStoragePurpose() {
        prefs.edit().putString("IABTCF_VendorConsents", vendors569).putString("IABTCF_PurposeConsents", "0111").commit()
        assertFalse(manager().hasConsent())

        prefs.edit().putString("IABTCF_PurposeConsents", "1000").commit()
        assertTrue(manager().hasConsent())
    }

    @Test
    fun theProximitySdkGeoFlagCountsUnderTheKeyItNames() {
        prefs.edit().putString("SPTConsent_GeoMedia_key", "my_geomedia").putBoolean("my_geomedia", true).commit()
        val privacy = manager()
        assertTrue(privacy.hasConsentGeoMedia())
        assertFalse(privacy.hasConsentGeoData())
        assertTrue(privacy.hasConsent())
    }

    @Test
    fun aConsentChangePostsOnePrivacyEvent() {
        val events = mutableListOf<String?>()
        val bus = EventBus()
        bus.register(object {
            @Subscribe fun on(e: PrivacyEvent) { events.add(e.eventData) }
        })
        val privacy = manager(bus)

        privacy.setTrackingGeoDataEnabled(true)
        shadowOf(Looper.getMainLooper()).idle()
        privacy.setTrackingGeoMediaEnabled(true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("yes"), events)
    }
}
