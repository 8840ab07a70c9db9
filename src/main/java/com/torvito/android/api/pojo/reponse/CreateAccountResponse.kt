/*
 * Moshi response that exposes the JSON "signupUser" object as tokenUserSignUp, which is left null
 * if the key is missing.
 */
package com.torvito.android.api.pojo.reponse

import com.torvito.android.api.pojo.TokenUserSignUp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CreateAccountResponse (
    @Json(name = "signupUser") val tokenUserSignUp: TokenUserSignUp? = null
)
