package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

/**
 * A bookmark of the user's account ("bookmark_type", "content_id" required; the rest optional),
 * read and written by BookmarkJsonAdapter.
 */
@JsonClass(generateAdapter = true)
class Bookmark(
    val title: String?,
    val type: String,
    val contentId: String,
    val contentPath: String?,
    val canonical: String?,
    val category: String?,
    val description: String?,
    val image: String?
)
