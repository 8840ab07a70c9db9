package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi model for the newsletterSubscriptions and preferenceCenter JSON keys, each optional and
 * defaulting to null.
 */
@JsonClass(generateAdapter = true)
class GraphDataNewsletters @JvmOverloads constructor(
    @Json(name = "newsletterSubscriptions") val subscriptions: NewsletterSubscriptions? = null,
    @Json(name = "preferenceCenter") val info: NewsletterInfo? = null
)
