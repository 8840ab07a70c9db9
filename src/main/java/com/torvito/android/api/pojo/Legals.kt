package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Contient les données du legals
 *
 * @param userLegals LegalsContent nullable
 */
@JsonClass(generateAdapter = true)
class Legals(
    @param:Json(name = "user") val userLegals: LegalsContent? = null,
)
