/*
 * Holds one page of review hosts plus optional paging information, both nullable.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReviewsPage(
    val pageInfo: PageInfo? = null,
    val content: List<ReviewHost>? = null
)
