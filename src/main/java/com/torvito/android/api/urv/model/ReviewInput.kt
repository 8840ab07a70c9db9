package com.torvito.android.api.urv.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds a required content id, serialized as content_id, plus its list of TypedReviewItem
 * responses.
 */
@JsonClass(generateAdapter = true)
class ReviewInput(
    @Json(name = "content_id") val contentId: String,
    val responses: List<TypedReviewItem>
)
