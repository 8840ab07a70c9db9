package unnamed

import com.torvito.android.api.pojo.LegalUserInfo

/**
 * Handle legal information and status of a user.
 */
interface LegalUserStatus {

    /**
     * When legalUserInfo is null, both derived flags are false.
     */
    fun getLegalUserInfo(): LegalUserInfo?
    val isOptedIn: Boolean
        get() = getLegalUserInfo()?.hasCgu() ?: false
    val isAdultVerified : Boolean
        get() = getLegalUserInfo()?.hasCdd() ?: false

}
