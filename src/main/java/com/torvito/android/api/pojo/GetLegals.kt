package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

/**
 * Moshi model wrapping an optional LegalsContent read from the user key.
 */
@JsonClass(generateAdapter = true)
class GetLegals(
    val user: LegalsContent?
)
