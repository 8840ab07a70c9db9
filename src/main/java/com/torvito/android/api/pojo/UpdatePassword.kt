/*
 * A password-update payload: an optional message that defaults to null, and an action token.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpdatePassword (
    val message: String? = null,
    val actionToken: String?
)
