package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

/**
 * If description is absent or JSON null, it stays null.
 */
@JsonClass(generateAdapter = true)
class NewsletterDataAdvanced(
    val description: String?
) {
    /** The description, under the name the newsletter list reads it by. */
    val enabled: String? get() = description
}
