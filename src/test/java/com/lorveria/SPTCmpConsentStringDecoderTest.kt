package com.lorveria

import android.content.Context
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SPTCmpConsentStringDecoderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A TCF v1 string of CMP [cmpId], purposes 1 and 3, consent for the given vendors (bit field). */
    private fun v1String(cmpId: Int, vararg vendors: Int): String {
        val bits = StringBuilder()
        fun put(value: Int, length: Int) { for (i in length - 1 downTo 0) bits.append(if ((value shr i) and 1 == 1) '1' else '0') }
        put(1, 6); put(0, 36); put(0, 36); put(cmpId, 12); put(1, 12); put(0, 6); put(0, 12); put(1, 12)
        bits.append("101".padEnd(24, '0'))
        val max = vendors.maxOrNull() ?: 0
        put(max, 16); put(0, 1)
        for (id in 1..max) bits.append(if (id in vendors) '1' else '0')
        while (bits.length % 8 != 0) bits.append('0')
        val bytes = ByteArray(bits.length / 8) { bits.substring(it * 8, it * 8 + 8).toInt(2).toByte() }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    @Test
    fun consentStringFromTheCmpIsDecodedIntoPurposesAndVendors() {
        SPTCmpStorageInterfaceImpl().setConsentString(v1String(2, 1, SPTCmpStorage.SINGLE_SPOT_IAB_ID), context)

        assertTrue(SPTCmpStorage.isPurposeConsentGivenForPurposeId(context, 1))
        assertFalse(SPTCmpStorage.isPurposeConsentGivenForPurposeId(context, 2))
        assertTrue(SPTCmpStorage.isConsentGivenForSingleSpotInConsentString(context))
        assertFalse(SPTCmpStorage.isVendorConsentGivenForVendorId(context, 2))
        assertEquals(2, SPTCmpConsentStringDecoder.parseCmpId(context))
    }

    @Test
    fun foreignStringSetsTheSdkConsentAndGarbageClearsTheParsedConsents() {
        SPTCmpStorage.setConsentString(context, v1String(7, 3))
        SPTCmpConsentStringDecoder(context).processConsentString(SPTCmpStorage.getConsentString(context), false)
        assertFalse(SPTCmpStorage.getSinglespotConsent(context))
        assertTrue(SPTCmpStorage.isVendorConsentGivenForVendorId(context, 3))

        SPTCmpConsentStringDecoder(context).processConsentString("!!", false)
        assertEquals("", SPTCmpStorage.getVendorsString(context))
    }

    @Test
    fun lockedConsentStringIsNotReplaced() {
        val storage = SPTCmpStorageInterfaceImpl()
        storage.setConsentString(v1String(2, 1), context)
        storage.setConsentStringLocked(context, true)
        storage.setConsentString(v1String(3, 2), context)

        assertEquals(2, SPTCmpConsentStringDecoder.parseCmpId(context))
    }
}
