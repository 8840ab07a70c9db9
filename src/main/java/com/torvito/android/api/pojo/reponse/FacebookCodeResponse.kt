package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

/**
 * Answer of the device-login code request: the code to poll with, the short code the user types
 * at verification_uri, and the lifetime and polling interval in seconds.
 */
@JsonClass(generateAdapter = true)
class FacebookCodeResponse(
    val code: String,
    val user_code: String,
    val verification_uri: String,
    val expires_in: Int,
    val interval: Int
) {
    val userCode: String get() = user_code
    val verificationUri: String get() = verification_uri
}
