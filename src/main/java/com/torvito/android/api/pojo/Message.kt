/*
 * Holds one required message string, mapped to JSON by MessageJsonAdapter.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Message(
    val message: String,
)
