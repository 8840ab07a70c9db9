/*
 * Holds the access and refresh tokens read from the JSON keys jwt and jwtRefresh.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class TokenUser(@Json(name = "jwt") val accessToken: String?,
                     @Json(name = "jwtRefresh") val refreshToken: String?)
