/*
 * Session fields, where any key missing from the JSON falls back to its default.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SessionInfo(
    val id: String? = null,
    val isSignup: Boolean? = false,
    val hasPMSAccount: Boolean? = false
)
