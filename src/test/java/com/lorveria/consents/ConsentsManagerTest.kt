package com.lorveria.consents

import android.app.Application
import android.preference.PreferenceManager
import android.util.Base64
import com.lorveria.SPTCmpStorage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The newer SDK's data consent (ConsentsManager.isPurposeConsentOk), which it reports to its server:
// where GDPR applies, the app's CMP decides by its IAB TCF v2 string (purposes 1 and 9); where it
// does not, the SDK's own geo-data consent (the app's answer) decides.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentsManagerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** A TCF v2 core string consenting to the given purposes and to vendor 435. */
    private fun v2String(vararg purposes: Int): String {
        val bits = StringBuilder()
        fun put(value: Int, length: Int) { for (i in length - 1 downTo 0) bits.append(if ((value shr i) and 1 == 1) '1' else '0') }
        fun field(ids: IntArray, length: Int) { for (id in 1..length) bits.append(if (id in ids) '1' else '0') }
        put(2, 6); put(0, 36); put(0, 36); put(7, 12); put(1, 12); put(1, 6); put(0, 12); put(50, 12); put(2, 6)
        put(0, 1); put(0, 1); put(0, 12)
        field(purposes, 24); put(0, 24); put(0, 1); put(0, 12)
        put(435, 16); put(0, 1); field(intArrayOf(435), 435)
        put(0, 16); put(0, 1)
        put(0, 12)
        while (bits.length % 8 != 0) bits.append('0')
        val bytes = ByteArray(bits.length / 8) { bits.substring(it * 8, it * 8 + 8).toInt(2).toByte() }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    @Test
    fun whereGdprAppliesTheCmpsStringDecides() {
        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", v2String(1, 9)).commit()
        assertTrue(ConsentsManager.isPurposeConsentOk(app))

        // Without purpose 9 (market research), no data consent, whatever the app said.
        SPTCmpStorage.setSPTConsentGeoData(app, SPTCmpStorage.CONSENT_GEO_DATA, true)
        prefs.edit().putString("IABTCF_TCString", v2String(1, 3)).commit()
        assertFalse(ConsentsManager.isPurposeConsentOk(app))
    }

    @Test
    fun whereGdprDoesNotApplyTheAppsOwnConsentDecides() {
        prefs.edit().putInt("IABTCF_gdprApplies", 0).putString("IABTCF_TCString", v2String(1, 9)).commit()
        assertFalse(ConsentsManager.isPurposeConsentOk(app))

        SPTCmpStorage.setSPTConsentGeoData(app, SPTCmpStorage.CONSENT_GEO_DATA, true)
        assertTrue(ConsentsManager.isPurposeConsentOk(app))
    }
}
