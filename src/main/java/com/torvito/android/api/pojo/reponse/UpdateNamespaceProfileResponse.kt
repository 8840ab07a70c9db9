/*
 * Moshi response whose message property reads the JSON "message" key, or stays null.
 */
package com.torvito.android.api.pojo.reponse

import com.torvito.android.api.pojo.Message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpdateNamespaceProfileResponse (
        val message: Message? = null
)
