package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonClass

/**
 * success has no default, so a body without it fails to parse.
 */
@JsonClass(generateAdapter = true)
class Validation(val success: Boolean)
