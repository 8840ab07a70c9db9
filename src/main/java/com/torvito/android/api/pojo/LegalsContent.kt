package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.LegalUserStatus

/**
 * Contient les données du legals [_user]
 *
 * @param legal LegalUserInfo nullable
 */
@JsonClass(generateAdapter = true)
class LegalsContent(
    @param:Json(name = "_legal") private val legal: LegalUserInfo?,
    @param:Json(name = "_user") val userSessionInfo: SessionInfo?,
) : LegalUserStatus {
    /**
     * Exposes the private legal field through LegalUserStatus; this is null when "_legal" was
     * absent or null.
     */
    override fun getLegalUserInfo(): LegalUserInfo? = legal
}
