package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonClass

/**
 * Holds a required Float average and a required Long count.
 */
@JsonClass(generateAdapter = true)
class ReviewAverage(
    val average: Float,
    val count: Long
)
