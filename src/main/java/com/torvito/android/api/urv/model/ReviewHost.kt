package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonClass

/**
 * Wraps a single required Review under the JSON key review.
 */
@JsonClass(generateAdapter = true)
class ReviewHost(
    val review: Review
)
