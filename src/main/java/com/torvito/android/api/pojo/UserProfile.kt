/*
 * A profile data class that answers LegalUserStatus with its legal info, with "firstname",
 * "lastname", "_legal" and "_user" mapped onto Kotlin property names. The companion holds a
 * placeholder profile.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.LegalUserStatus

@JsonClass(generateAdapter = true)
data class UserProfile (
    val createdAt: Long,
    val avatar: String?,
    val email: String,
    val id: String,
    @Json(name = "firstname") val firstName: String?,
    @Json(name = "lastname") val lastName: String?,
    @Json(name = "_legal") val legal: LegalUserInfo?,
    @Json(name = "_user") val userSessionInfo: SessionInfo?,
    val verified: Boolean?
) : LegalUserStatus {

    override fun getLegalUserInfo(): LegalUserInfo? = legal

    companion object Defaults {
        /** The profile of no user: see [empty]. */
        val EMPTY: UserProfile get() = empty

        /**
         * The placeholder has zero createdAt, empty email and id, and null everything else.
         * Because this is a data class, any profile built with these same values equals empty.
         */
        val empty: UserProfile = UserProfile(
            createdAt = 0,
            avatar = null,
            email = "",
            id = "",
            firstName = null,
            lastName = null,
            legal = null,
            userSessionInfo = null,
            verified = null
        )
    }
}
