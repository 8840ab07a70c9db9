/*
 * A sign-up response: the two tokens go up to TokenUser, plus optional session and legal info
 * under "_user" and "_legal", both defaulting to null.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TokenUserSignUp(
    @Json(name = "jwt") accessToken: String?,
    @Json(name = "jwtRefresh") refreshToken: String?,
    @Json(name = "_user") val sessionInfo: SessionInfo? = null,
    @Json(name = "_legal") val legals: LegalUserInfo? = null
) : TokenUser(accessToken = accessToken, refreshToken = refreshToken)
