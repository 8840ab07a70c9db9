package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

/**
 * Moshi model pairing a required email string with a required available flag.
 */
@JsonClass(generateAdapter = true)
class CheckEmail(
    val available: Boolean,
    val email: String
)
