/*
 * Holds two required Boolean flags, hasNextPage and hasPreviousPage.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PageInfo(
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean
)
