/*
 * Holds an optional profile string that falls back to null when the JSON key is absent.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NamespaceProfile(
    @param:Json(name = "profile") val profile: String? = null,
)
