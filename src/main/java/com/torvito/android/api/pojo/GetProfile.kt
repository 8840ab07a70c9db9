package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi model whose optional UserProfile comes from the user key and defaults to null.
 */
@JsonClass(generateAdapter = true)
class GetProfile @JvmOverloads constructor(
    @Json(name = "user") val userProfile: UserProfile? = null
)
