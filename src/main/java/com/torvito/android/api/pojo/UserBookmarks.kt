/*
 * Holds the Bookmark entries read from the "bookmarks" key, and the list itself is non-null.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserBookmarks(
  val bookmarks: List<Bookmark>
)
