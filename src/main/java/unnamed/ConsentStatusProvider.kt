package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sourcepoint.gdpr_cmplibrary.ConsentLibBuilder
import com.sourcepoint.gdpr_cmplibrary.ConsentLibException
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent
import unnamed.PermissionState
import unnamed.PermissionState.DECLINED
import unnamed.PermissionState.GRANTED
import unnamed.PermissionState.NOT_ANSWERED
import unnamed.PermissionState.UNKNOWN

class ConsentStatusProvider(private val gdprConsentLib: ConsentLibBuilder, private val uuid: String?): EnumLookup {
    override val enumValue: PermissionState
        get() = try {
            with(userConsent) {
                when {
                    // The empty-consentString check comes first, so NOT_ANSWERED wins over any accepted
                    // entries.
                    consentString == "" -> NOT_ANSWERED
                    hasAccepted(this) -> GRANTED
                    else -> DECLINED
                }
            }
        } catch (e: ConsentLibException) {
            UNKNOWN
        }

    override fun parseValue(purposeId: String): PermissionState = try {
        userConsent.let { consent ->
            when {
                consent.consentString == "" -> NOT_ANSWERED
                // Only acceptedCategories is checked here, not acceptedVendors.
                consent.acceptedCategories.find { it == purposeId } == null -> DECLINED
                else -> GRANTED
            }
        }
    } catch (e: ConsentLibException) {
        UNKNOWN
    }

    /**
     * Unlike the lookups above, a ConsentLibException thrown here is not caught.
     */
    override val key get() = userConsent.consentString

    override val rawValue get() = uuid

    private val userConsent: GDPRUserConsent get() = gdprConsentLib.build().userConsent

    companion object Factory {
        /** A consent run that failed: reported to the crash reporter. */
        fun onError(error: ConsentLibException) {
            FirebaseCrashlytics.getInstance().recordException(error)
        }

        /**
         * Any single entry in either list counts as accepted.
         */
        fun hasAccepted(consent: GDPRUserConsent) =
            consent.acceptedVendors.isNotEmpty() || consent.acceptedCategories.isNotEmpty()

        /**
         * This applies the same rules as enumValue, but on a given value and without catching ConsentLibException.
         */
        fun fromConsent(gdprValue: GDPRUserConsent) = when  {
            gdprValue.consentString == "" -> NOT_ANSWERED
            hasAccepted(gdprValue) -> GRANTED
            else -> DECLINED
        }
    }
}
