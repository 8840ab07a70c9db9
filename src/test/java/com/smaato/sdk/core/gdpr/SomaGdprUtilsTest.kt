package com.smaato.sdk.core.gdpr

import org.junit.Assert.assertEquals
import org.junit.Test

// Which personal data an ad request may carry, from what the consent platform stored.
class SomaGdprUtilsTest {

    private fun allowed(subject: SubjectToGdpr, consent: String, purposes: String = "", vendors: String = ""): List<PiiParam> {
        val data = SomaGdprUtils().createSomaGdprData(CmpData(subject, consent, purposes, vendors))
        return PiiParam.values().filter { data.isUsageAllowedFor(it) }
    }

    private val vendor82 = "0".repeat(81) + "1"

    @Test
    fun personalDataFollowsTheConsent() {
        val all = PiiParam.values().toList()
        assertEquals(all, allowed(SubjectToGdpr.CMP_GDPR_DISABLED, "0"))
        assertEquals(emptyList<PiiParam>(), allowed(SubjectToGdpr.CMP_GDPR_ENABLED, "0"))
        assertEquals(emptyList<PiiParam>(), allowed(SubjectToGdpr.CMP_GDPR_ENABLED, ""))
        assertEquals(listOf(PiiParam.GOOGLE_AD_ID), allowed(SubjectToGdpr.CMP_GDPR_ENABLED, "1"))

        // A consent string: vendor 82 and every purpose of a parameter must be consented.
        assertEquals(all, allowed(SubjectToGdpr.CMP_GDPR_ENABLED, "BOx", "11100", vendor82))
        assertEquals(listOf(PiiParam.GOOGLE_AD_ID), allowed(SubjectToGdpr.CMP_GDPR_ENABLED, "BOx", "10100", vendor82))
        assertEquals(emptyList<PiiParam>(), allowed(SubjectToGdpr.CMP_GDPR_ENABLED, "BOx", "11111", "0".repeat(82)))
        // Bit strings that are not 0s and 1s leave the data allowed.
        assertEquals(all, allowed(SubjectToGdpr.CMP_GDPR_ENABLED, "BOx", "yes", vendor82))

        // Applicability unknown: only "0" denies all, "1" denies GPS.
        assertEquals(emptyList<PiiParam>(), allowed(SubjectToGdpr.CMP_GDPR_UNKNOWN, "0"))
        assertEquals(listOf(PiiParam.GOOGLE_AD_ID), allowed(SubjectToGdpr.CMP_GDPR_UNKNOWN, "1"))
        assertEquals(all, allowed(SubjectToGdpr.CMP_GDPR_UNKNOWN, "BOx"))
    }
}
