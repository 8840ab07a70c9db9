/*
 * Moshi wrapper whose checkEmailAvailability reads the key of the same name and stays null when
 * that key is absent.
 */
package com.torvito.android.api.pojo.reponse

import com.torvito.android.api.pojo.CheckEmailAvailability

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CheckEmailAvailabilityResponse (
    val checkEmailAvailability: CheckEmailAvailability? = null
)
