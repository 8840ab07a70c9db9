/*
 * Wraps one optional value of type T as response, defaulting to null.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GraphData<T>(val response: T? = null)
