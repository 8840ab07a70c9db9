/*
 * Moshi login response that gives one token slot to each of the JSON keys login, loginGoogle and
 * loginFacebook.
 */
package com.torvito.android.api.pojo.reponse

import com.torvito.android.api.pojo.TokenUserSignUp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoginResponse (
    @Json(name = "login") val login: TokenUserSignUp? = null
    ,
    @Json(name = "loginGoogle") val loginGoogle: TokenUserSignUp? = null
    ,
    @Json(name = "loginFacebook") val loginFacebook: TokenUserSignUp? = null
){
    /**
     * Returns the first non-null slot in the order login, loginGoogle, loginFacebook, or null if
     * all three are absent.
     */
    fun getAnyLogin(): TokenUserSignUp? {
        return login ?: loginGoogle ?: loginFacebook
    }
}
