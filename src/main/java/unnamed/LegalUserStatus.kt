package unnamed

import com.torvito.android.api.pojo.LegalUserInfo

/**
 * Handle legal information and status of a user.
 */
interface LegalUserStatus {

    /**
     * When legalUserInfo is null, both derived flags are false.
     */
    val legalUserInfo: LegalUserInfo?
    val isOptedIn: Boolean
        get() = legalUserInfo?.hasFirst() ?: false
    val isAdultVerified : Boolean
        get() = legalUserInfo?.hasSecond() ?: false

}
