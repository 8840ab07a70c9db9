/*
 * Holds the single required error code read from a JSON object.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorInfo(val code: String)
