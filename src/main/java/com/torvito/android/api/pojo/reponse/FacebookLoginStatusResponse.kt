/*
 * Holds an access token and its expires_in value, both required.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FacebookLoginStatusResponse(val access_token: String, val expires_in: Int)
