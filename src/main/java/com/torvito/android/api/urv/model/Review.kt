package com.torvito.android.api.urv.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class Review(
    val id: String,
    @Json(name = "created_at") val createdAt: Date,
    val user: User,
    val responses: List<TypedReviewItem>
) {
    // Rating taken from the first response of type 100, parsed as a float
    @Transient
    val score: Float? = responses.firstOrNull { it.type == 100 }
        ?.value
        ?.toFloatOrNull()

    init {
        responses.firstOrNull { it.type == 340 }
            ?.value
    }
}
