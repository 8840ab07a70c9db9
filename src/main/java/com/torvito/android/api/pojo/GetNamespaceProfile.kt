/*
 * Moshi wrapper that maps the JSON "user" field to namespaceProfile, or null.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetNamespaceProfile (
        @Json(name = "user") val namespaceProfile: NamespaceProfile? = null
)
