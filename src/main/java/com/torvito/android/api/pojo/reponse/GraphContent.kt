/*
 * Wraps one value of type T under content, defaulting to null.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GraphContent<T>(val content: T? = null)
