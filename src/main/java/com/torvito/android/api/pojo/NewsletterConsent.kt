/*
 * Pairs a consent id with its boolean status; both are non-null constructor values without
 * defaults.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NewsletterConsent(
    val id: String,
    val status: Boolean,
)
