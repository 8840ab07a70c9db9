package unnamed

import com.sourcepoint.gdpr_cmplibrary.c
import com.sourcepoint.gdpr_cmplibrary.d
import com.sourcepoint.gdpr_cmplibrary.i
import unnamed.ConsentState.DECLINED
import unnamed.ConsentState.GRANTED
import unnamed.ConsentState.NOT_ANSWERED
import unnamed.ConsentState.UNKNOWN

class ConsentStatusProvider(private val gdprConsentLib: c, private val uuid: String?): EnumLookup {
    override val enumValue: ConsentState
        get() = try {
            with(userConsent) {
                when {
                    // The empty-f_3 check comes first, so NOT_ANSWERED wins over any accepted
                    // entries.
                    f_3 == "" -> NOT_ANSWERED
                    hasAccepted(this) -> GRANTED
                    else -> DECLINED
                }
            }
        } catch (e: d) {
            UNKNOWN
        }

    override fun parseValue(purposeId: String): ConsentState = try {
        userConsent.let { consent ->
            when {
                consent.f_3 == "" -> NOT_ANSWERED
                // Only acceptedCategories is checked here, not b.
                consent.acceptedCategories.find { it == purposeId } == null -> DECLINED
                else -> GRANTED
            }
        }
    } catch (e: d) {
        UNKNOWN
    }

    /**
     * Unlike the lookups above, a d thrown here is not caught.
     */
    override val key get() = userConsent.f_3

    override val rawValue get() = uuid

    private val userConsent: i get() = gdprConsentLib.build().userConsent

    companion object {
        /**
         * Any single entry in either list counts as accepted.
         */
        fun hasAccepted(consent: i) =
            consent.b.isNotEmpty() || consent.acceptedCategories.isNotEmpty()

        /**
         * This applies the same rules as enumValue, but on a given value and without catching d.
         */
        fun fromConsent(gdprValue: i) = when  {
            gdprValue.f_3 == "" -> NOT_ANSWERED
            hasAccepted(gdprValue) -> GRANTED
            else -> DECLINED
        }
    }
}
