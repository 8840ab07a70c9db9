/*
 * Decides from two stored preference values and the injected display rules whether consent should
 * be asked for again. saveValidation in the companion writes those same two keys, so the checks
 * read back what it stored, and 0 means nothing was saved.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Decides whether the CMP consent has to be asked again.
 */
internal class ConsentManager(context: Context, private val customDisplayRules: CustomDisplayRules) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun isConsentNeverValidated(): Boolean {
        return getLastValidatedConsentTs() == 0L
    }

    /**
     * A validation duration of 0 turns this check off; otherwise, with a unit of days and a
     * duration of 30, consent expires once 30 × 86,400,000 ms have passed since the stored
     * timestamp.
     */
    fun isValidationExpired(): Boolean {
        return customDisplayRules.validationDuration() != 0 &&
                System.currentTimeMillis() - getLastValidatedConsentTs() >= customDisplayRules.validationUnit()
            .toMillis(customDisplayRules.validationDuration().toLong())
    }

    fun isVersionChanged(): Boolean {
        // With nothing stored the last version reads as 0, so any positive rules version counts as
        // changed.
        return customDisplayRules.version > getLastVersion()
    }

    fun isValidationOlderThanYear(): Boolean {
        val lastConsent = getLastValidatedConsentTs()
        val now = System.currentTimeMillis()
        // true if the last consent is at least 52 weeks (364 days) old
        return now - lastConsent >= 86400000L * 364
    }

    fun shouldShowConsent(): Boolean {
        return isConsentNeverValidated() || isVersionChanged() || isValidationOlderThanYear() || isValidationExpired()
    }

    private fun getLastValidatedConsentTs(): Long {
        return preferences.getLong("tv.zenbetix.adsmanager.cmp.pref_last_validated_consent_ts", 0)
    }

    private fun getLastVersion(): Long {
        return preferences.getLong("tv.zenbetix.adsmanager.cmp.pref_last_version", 0)
    }

    companion object {
        fun saveValidation(sharedPreferences: SharedPreferences, version: Long) {
            sharedPreferences.edit().apply {
                putLong("tv.zenbetix.adsmanager.cmp.pref_last_validated_consent_ts", System.currentTimeMillis())
                // A version of 0 is not written, leaving the previously stored version in place.
                if (version != 0L) putLong("tv.zenbetix.adsmanager.cmp.pref_last_version", version)
            }.apply()
        }
    }
}
