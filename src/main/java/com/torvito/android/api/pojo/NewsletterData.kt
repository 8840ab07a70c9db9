/*
 * Holds one newsletter entry, read from the JSON keys name, label, brand and data into renamed
 * properties.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NewsletterData(
    @Json(name = "name")
    val id: String,
    @Json(name = "label")
    val name: String,
    val brand: String,
    @Json(name = "data")
    val advanced: NewsletterDataAdvanced
)
