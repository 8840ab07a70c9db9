package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonClass

/**
 * The author of a review.
 */
@JsonClass(generateAdapter = true)
class User(
    val id: String,
    val avatar: String?,
    val nickname: String?
)
