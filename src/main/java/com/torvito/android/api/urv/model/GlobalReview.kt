/*
 * Holds an optional average rating and an optional list of ReviewHost items, each wrapped in
 * GraphContent; both default to null.
 */
package com.torvito.android.api.urv.model

import com.torvito.android.api.pojo.reponse.GraphContent
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GlobalReview(
    val contentRate: GraphContent<ReviewAverage>? = null,
    val userReview: GraphContent<List<ReviewHost>>? = null
)
