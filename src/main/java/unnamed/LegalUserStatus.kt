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
    val needsCguValidation: Boolean
        get() = getLegalUserInfo()?.hasCgu() ?: false
    val needsOptinValidation : Boolean
        get() = getLegalUserInfo()?.hasCdd() ?: false

}
