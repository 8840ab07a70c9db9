/*
 * Pairs a string value with an integer type sent as question_id.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TypedReviewItem(
    val value: String,
    @Json(name = "question_id")
    val type: Int
) {
    companion object {
        fun createText(value: String) = TypedReviewItem(value, 340)
        /**
         * The float is kept as its toString text, so 2.5f becomes 2.5.
         */
        fun createFloat(number: Float) = TypedReviewItem(number.toString(), 100)
    }
}
